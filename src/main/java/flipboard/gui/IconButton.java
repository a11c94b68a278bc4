package flipboard.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * Button with an icon (its left compound drawable) and a label. By default the icon and the label
 * are centered together as one group; otherwise the icon stays at the left edge and only the label
 * is centered.
 */
public class IconButton extends FLButton {
    private boolean centerIconAndTextTogether = true;

    public IconButton(Context context) {
        super(context);
    }

    public IconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IconButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCenterIconAndTextTogether(boolean centerIconAndTextTogether) {
        this.centerIconAndTextTogether = centerIconAndTextTogether;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable icon = getCompoundDrawables()[0];
        if (centerIconAndTextTogether && icon != null) {
            // Draw the group from the left, then shift it so that it sits in the middle.
            setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            float groupWidth = icon.getIntrinsicWidth() + getCompoundDrawablePadding() + getPaint().measureText(getText().toString());
            float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            canvas.save();
            canvas.translate(Math.max(0, (contentWidth - groupWidth) / 2), 0);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            setGravity(Gravity.CENTER);
            super.onDraw(canvas);
        }
    }
}
