package flipboard.gui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;

/**
 * ImageView whose image takes a color per state: default, pressed, checked, and pressed while
 * checked. A state without a color falls back to the default one; with no color at all the image
 * keeps its own colors. After setting the fields directly, call refreshColors.
 */
public class FLChameleonImageView extends ImageView implements Checkable {
    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    public int defaultColor;
    public int pressedColor;
    public int defaultCheckedColor;
    public int pressedCheckedColor;
    public boolean hasDefaultColor;
    public boolean hasPressedColor;
    public boolean hasCheckedColor;
    private boolean checked;

    public FLChameleonImageView(Context context) {
        super(context);
    }

    public FLChameleonImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FLChameleonImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDefaultColorResource(int colorRes) {
        defaultColor = getResources().getColor(colorRes);
        hasDefaultColor = true;
        refreshColors();
    }

    /**
     * Applies the color of the current state.
     */
    public void refreshColors() {
        boolean pressed = isPressed();
        if (checked && hasCheckedColor) {
            setColorFilter(pressed ? pressedCheckedColor : defaultCheckedColor, PorterDuff.Mode.SRC_IN);
        } else if (pressed && hasPressedColor) {
            setColorFilter(pressedColor, PorterDuff.Mode.SRC_IN);
        } else if (hasDefaultColor) {
            setColorFilter(defaultColor, PorterDuff.Mode.SRC_IN);
        } else {
            clearColorFilter();
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        refreshColors();
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {
            mergeDrawableStates(state, CHECKED_STATE_SET);
        }
        return state;
    }

    @Override
    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}
