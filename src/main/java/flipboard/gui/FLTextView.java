/*
 * Text view that picks its typeface from styled attributes, turns on link clicks when given
 * spannable text with spans, and recolors its link spans to show a pressed state.
 */
package flipboard.gui;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannedString;
import android.util.AttributeSet;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.service.FlipboardManager;
import flipboard.toolbox.AndroidUtil;
import flipboard.util.FLTextUtil;
import flipboard.util.FLTextUtil.FLLinkSpan;

import io.sweers.barber.Barber;

public class FLTextView extends TextView implements FLTextIntf {
    String fontStyle = "normal";
    String textStyleAttr = null;

    public FLTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
        if (!isInEditMode()) {
            AndroidUtil.configurePaint(getPaint());
        }
    }

    public FLTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(attrs);
        if (!isInEditMode()) {
            AndroidUtil.configurePaint(getPaint());
        }
    }

    public FLTextView(Context context) {
        this(context, null);
    }

    private void applyAttributes(AttributeSet attrs) {
        Barber.style(this, attrs, R.styleable.FLTextView);
        // After Barber.style fills the fields from attributes, a textStyleAttr of "0x1" or "0x3"
        // switches the face to "bold"; otherwise fontStyle keeps its value.
        if (textStyleAttr != null && (textStyleAttr.equals("0x1") || textStyleAttr.equals("0x3"))) {
            fontStyle = "bold";
        }
        // In the layout editor the typeface lookup through FlipboardManager is skipped.
        if (!isInEditMode()) {
            setTypeface(FlipboardManager.instance.getTypeface(fontStyle));
        }
    }

    @Override
    public void setText(CharSequence s, TextView.BufferType type) {
        // Only a SpannableString with at least one span of any type enables link clicks; any other
        // text leaves the current setting unchanged.
        if (s instanceof SpannableString && ((SpannableString) s).getSpans(0,
                s.length(), Object.class).length > 0) {
            FLTextUtil.enableLinkClicks(this);
        }
        super.setText(s, type);
    }

    public final void setLinkHighlighted(boolean pressed) {
        int linkColor;
        int i = 0;
        // White while pressed, the link color otherwise.
        if (pressed) {
            linkColor = R.color.white;
        } else {
            linkColor = R.color.link;
        }
        linkColor = getResources().getColor(linkColor);
        CharSequence text = getText();
        // Only SpannedString text is recolored, and only its FLLinkSpan spans; a redraw is posted
        // only when at least one such span is found.
        if (text instanceof SpannedString) {
            SpannedString s = (SpannedString) text;
            FLLinkSpan[] linkSpans = s.getSpans(0, s.length(), FLLinkSpan.class);
            if (linkSpans.length != 0) {
                int length = linkSpans.length;
                while (i < length) {
                    linkSpans[i].setColor(linkColor);
                    i++;
                }
                postInvalidate();
            }
        }
    }

    @Override
    public final void setTextSizeWithUnit(int unit, int size) {
        // The unit goes straight to TextView.setTextSize, without the pixel conversion that
        // FLSearchEditText does.
        super.setTextSize(unit, size);
    }
}
