package flipboard.gui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

import flipboard.app.R;
import flipboard.service.FlipboardManager;
import flipboard.toolbox.AndroidUtil;

/**
 * Button in the app's font. Like FLTextView it takes the fontStyle attribute, and a bold
 * android:textStyle picks the bold font.
 */
public class FLButton extends Button {

    public FLButton(Context context) {
        this(context, null);
    }

    public FLButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FLButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Typeface lookup is skipped in the layout editor preview.
        if (isInEditMode()) {
            return;
        }
        AndroidUtil.configurePaint(getPaint());
        String fontStyle = null;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FLTextView);
            fontStyle = a.getString(0);
            a.recycle();
            // 0x1 (bold) and 0x3 (bold|italic) select the bold font.
            String textStyle = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textStyle");
            if (fontStyle == null && ("0x1".equals(textStyle) || "0x3".equals(textStyle))) {
                fontStyle = "bold";
            }
        }
        setTypeface(FlipboardManager.instance.getTypeface(fontStyle));
    }
}
