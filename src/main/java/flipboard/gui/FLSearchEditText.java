/*
 * Provides a search text field whose clear button is drawn as its right compound drawable.
 * Touching the button shows a pressed image on ACTION_DOWN and empties the text on any other
 * action. After each change, a text watcher calls updateClearVisibility, which either always shows
 * the icon or, with hideClearWhenEmpty, hides it while the text is empty. init also picks the
 * typeface from attributes, reads the icon options and gives the keyboard a search action label
 * when none is set. A release of the back key is reported to an optional listener.
 */
package flipboard.gui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Editable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import flipboard.app.R;
import flipboard.service.FlipboardManager;
import flipboard.toolbox.AndroidUtil;

public class FLSearchEditText extends EditText implements View.OnTouchListener, FLTextIntf {
    /**
     * 11dp gap between the text and the icon, also added to the height of the icon's touch band.
     */
    final int iconPadding = AndroidUtil.dpToPx(getContext(), 11.0f);
    private Drawable clearIcon;
    private Drawable clearIconPressed;
    private FLSearchEditText$OnKeyBoardCloseListener keyBoardCloseListener;
    /**
     * Chooses the alternate pair of clear icons; read from attribute 0 of FLEditText, and false
     * when the field is built without attributes.
     */
    private boolean useAlternateIcons;
    /**
     * When false, the icon is shown even for empty text.
     */
    private boolean hideClearWhenEmpty;

    public FLSearchEditText(Context context) {
        super(context, null);
        init(context, null);
    }

    public FLSearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FLSearchEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public void setKeyBoardCloseListener(FLSearchEditText$OnKeyBoardCloseListener listener) {
        keyBoardCloseListener = listener;
    }

    private void init(Context context, AttributeSet attrs) {
        AndroidUtil.configurePaint(getPaint());
        if (attrs != null) {
            TypedArray b = context.obtainStyledAttributes(attrs, R.styleable.FLTextView);
            String customFont = b.getString(0);
            // With no font in attribute 0, a textStyle of "0x1" or "0x3" selects "bold"; any other
            // or missing value keeps "normal".
            if (customFont == null) {
                customFont = "normal";
                if (attrs != null) {
                    String typeAttr = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textStyle");
                    if (typeAttr != null) {
                        if (typeAttr.equals("0x1") || typeAttr.equals("0x3")) {
                            customFont = "bold";
                        }
                    }
                }
            }
            setTypeface(FlipboardManager.instance.getTypeface(customFont));
            b.recycle();
            b = context.obtainStyledAttributes(attrs, R.styleable.FLEditText);
            useAlternateIcons = b.getBoolean(0, false);
            hideClearWhenEmpty = b.getBoolean(1, false);
            b.recycle();
        }

        addTextChangedListener(new FLTextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                updateClearVisibility();
            }
        });
        setOnTouchListener(this);
        // Sets the initial icon state, since the watcher only runs on later edits.
        updateClearVisibility();
        // Only a field with no action id from XML gets the search label with IME_ACTION_SEARCH.
        if (getImeActionId() == EditorInfo.IME_NULL) {
            setImeActionLabel(getResources().getString(R.string.search_ime_action_label), EditorInfo.IME_ACTION_SEARCH);
        }
    }

    @Override
    public final void setTextSizeWithUnit(int unit, int size) {
        // Converts to pixels first: unit DIP and size 16 at density 2 give 32 px.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, TypedValue.applyDimension(unit, size, getContext().getResources().getDisplayMetrics()));
    }

    private void setClearIconPressed(boolean isPressed) {
        if (clearIcon == null) {
            // Drawables are loaded once, on first use; both get square bounds from the normal
            // icon's intrinsic height, so swapping them keeps the same size.
            clearIcon = ResourcesCompat.getDrawable(getResources(), useAlternateIcons ? R.drawable.search_clear_alt : R.drawable.search_clear, null);
            int iconSize = clearIcon.getIntrinsicHeight();
            clearIcon.setBounds(0, 0, iconSize, iconSize);
            clearIconPressed = ResourcesCompat.getDrawable(getResources(), useAlternateIcons ? R.drawable.search_clear_alt_pressed : R.drawable.search_clear_pressed, null);
            clearIconPressed.setBounds(0, 0, iconSize, iconSize);
        }
        setCompoundDrawablePadding(iconPadding);
        // Keeps the left, top and bottom drawables and swaps only the right one.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], isPressed ? clearIconPressed : clearIcon, getCompoundDrawables()[3]);
    }

    final void updateClearVisibility() {
        // Without hideClearWhenEmpty, the icon is always shown.
        if (!hideClearWhenEmpty) {
            setClearIconPressed(false);
            return;
        }
        // Empty text removes the right drawable, which onTouch then treats as no button.
        if (getText().toString().equals("")) {
            setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], null, getCompoundDrawables()[3]);
        } else {
            setClearIconPressed(false);
        }
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the release of the back key notifies, so one press gives one callback; the event
        // still goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && keyBoardCloseListener != null) {
            keyBoardCloseListener.onKeyBoardClose();
        }
        return super.onKeyPreIme(keyCode, event);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Without a right drawable the touch is ignored; the hit test below measures with
        // clearIcon, which setClearIconPressed loads.
        if (getCompoundDrawables()[2] == null) {
            return false;
        }
        // The button area spans the icon width left of the right padding, and a vertical band of
        // icon height plus iconPadding centred in the view: height 100, icon 40 and padding 22
        // give y between 19 and 81.
        if (event.getX() > getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth()) {
            if (event.getY() > (getHeight() - clearIcon.getIntrinsicHeight() - iconPadding) / 2 &&
                    event.getY() < (getHeight() + clearIcon.getIntrinsicHeight() + iconPadding) / 2) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setClearIconPressed(true);
                } else {
                    // setText fires the watcher, which shows the unpressed icon again or hides it;
                    // moves and cancels inside the area also clear the text.
                    setText("");
                }
            }
        }
        // Returns false so the field still handles the touch normally, e.g. for placing the
        // cursor.
        return false;
    }
}
