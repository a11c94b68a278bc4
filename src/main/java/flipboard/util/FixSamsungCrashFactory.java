/*
 * Inflater factory that builds text views and buttons in code for four tag names and returns null
 * for every other tag, so the inflater creates those views itself. For a handled tag it first
 * reads visibility from the raw attribute set. It then reads size, color, gravity, padding, text
 * and font through one styled TypedArray, and id, background and onClick through a second one.
 * Layout params come from the parent when there is one. Attributes it does not read are not
 * applied to the view.
 */
package flipboard.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.lang.reflect.Method;

import flipboard.app.R;
import flipboard.gui.FLButton;
import flipboard.gui.FLTextView;
import flipboard.service.FlipboardManager;

public class FixSamsungCrashFactory implements LayoutInflater.Factory2 {

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // The two-argument form has no parent, so views created through it get no layout params
        // from this factory.
        return onCreateView(null, name, context, attrs);
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        // button and textView are set alongside view so later steps can pick the right setter; an
        // FLButton is held as both flButton and button.
        View view = null;
        FLButton flButton = null;
        TextView textView = null;
        Button button = null;
        if (name.equals("flipboard.gui.FLTextView")) {
            textView = new FLTextView(context);
            view = textView;
        } else if (name.equals("TextView")) {
            textView = new TextView(context);
            view = textView;
        } else if (name.equals("flipboard.gui.FLButton")) {
            flButton = new FLButton(context);
            button = flButton;
            view = button;
        } else if (name.equals("Button")) {
            button = new Button(context);
            view = button;
        }

        if (view != null) {
            // start with the visibility since it can override other things
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if (attrs.getAttributeName(i).equals("visibility")) {
                    int value = attrs.getAttributeIntValue(i, 0);
                    if (value == 1) {
                        view.setVisibility(View.INVISIBLE);
                    } else if (value == 2) {
                        view.setVisibility(View.GONE);
                    }
                    break;
                }
            }

            // Defaults for absent attributes. A textSize of 0 leaves the size unchanged further
            // down, while the zero paddings are applied as they are.
            int textSize = 0;
            int textColor = 0;
            int gravity = 3;
            int paddingLeft = 0;
            int paddingTop = 0;
            int paddingRight = 0;
            int paddingBottom = 0;
            String fontName = null;
            CharSequence text = null;

            // All four view kinds, plain Button and TextView included, are styled through the
            // FLStaticTextView styleable and style; the switch cases are indexes into that
            // styleable.
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.FLStaticTextView,
                    R.style.FLStaticTextView, R.style.FLStaticTextView);
            for (int i = 0; i < a.length(); i++) {
                int attr = a.getIndex(i);
                switch (attr) {
                    case 0:
                        textSize = a.getDimensionPixelSize(attr, textSize);
                        break;
                    case 1:
                        // Color is applied as soon as it is read rather than after the loop.
                        textColor = a.getColor(attr, 0);
                        if (button != null)
                            button.setTextColor(textColor);
                        else if (textView != null)
                            textView.setTextColor(textColor);
                        break;
                    // Index 4 sets all four sides; a single side from indexes 5 to 8 read later in
                    // the loop overrides it.
                    case 4: {
                        int padding = a.getDimensionPixelSize(attr, 0);
                        paddingLeft = padding;
                        paddingTop = padding;
                        paddingRight = padding;
                        paddingBottom = padding;
                        break;
                    }
                    case 3:
                        gravity = a.getInt(attr, 0);
                        break;
                    case 5:
                        paddingLeft = a.getDimensionPixelSize(attr, 0);
                        break;
                    case 6:
                        paddingTop = a.getDimensionPixelSize(attr, 0);
                        break;
                    case 7:
                        paddingRight = a.getDimensionPixelSize(attr, 0);
                        break;
                    case 8:
                        paddingBottom = a.getDimensionPixelSize(attr, 0);
                        break;
                    case 9:
                        text = a.getText(attr);
                        break;
                    case 21:
                        fontName = a.getString(attr);
                        break;
                }
            }
            // Padding is always set, so a view with no padding attributes ends up with zero
            // padding on every side.
            view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

            if (textSize > 0) {
                if (button != null)
                    button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                else if (textView != null)
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }

            // Gravity is always applied, and falls back to 3 when the attribute is missing.
            if (button != null) {
                button.setGravity(gravity);
            } else if (textView != null) {
                textView.setGravity(gravity);
            }

            if (fontName != null) {
                Typeface typeface = FlipboardManager.instance.getTypeface(fontName);
                if (button != null)
                    button.setTypeface(typeface);
                else if (textView != null)
                    textView.setTypeface(typeface);
            }

            if (text != null) {
                if (button != null)
                    button.setText(text);
                else if (textView != null)
                    textView.setText(text);
            }

            int[] set = {
                    android.R.attr.id,
                    android.R.attr.background,
                    android.R.attr.onClick
            };
            // The first array is recycled before the second is obtained for the three android
            // attributes: index 0 is id, 1 is background and 2 is onClick.
            a.recycle();
            a = context.obtainStyledAttributes(attrs, set);
            context.getTheme().obtainStyledAttributes(set);
            if (a.hasValue(0)) {
                view.setId(a.getResourceId(0, 0));
            }
            if (a.hasValue(1)) {
                view.setBackgroundResource(a.getResourceId(1, 0));
            }
            if (parent != null) {
                ViewGroup parentVG = (ViewGroup) parent;
                // Layout params are generated by the parent so that they match its ViewGroup type;
                // the cast requires the parent to be a ViewGroup.
                view.setLayoutParams(parentVG.generateLayoutParams(attrs));
            }
            // At click time, the named public method that takes a View is looked up on the view's
            // context class by reflection and invoked. Any failure is logged rather than thrown.
            final String finalOnClickName = a.getString(2);
            if (finalOnClickName != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            Method clicker = v.getContext().getClass().getMethod(finalOnClickName, new Class[] {View.class});
                            clicker.invoke(v.getContext(), v);
                        } catch (Exception e) {
                            Log.mainLog.warn("%-e", e);
                        }
                    }
                });
            }
            a.recycle();
        }

        // Null when the tag was not one of the four handled names.
        return view;
    }
}
