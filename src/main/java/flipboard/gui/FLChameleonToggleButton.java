/*
 * Builds one ColorStateList from four colors and uses it both as the text color and, on every
 * drawable state change, to tint the compound drawables with the color of the current state. Until
 * setColors is called the button keeps its usual look.
 */
package flipboard.gui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ToggleButton;

/**
 * Toggle button whose label and icons take a color per state: default, checked, pressed, and
 * pressed while checked.
 */
public class FLChameleonToggleButton extends ToggleButton {
    private ColorStateList colors;

    public FLChameleonToggleButton(Context context) {
        super(context);
    }

    public FLChameleonToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FLChameleonToggleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setColors(int defaultColor, int checkedColor, int pressedColor, int pressedCheckedColor) {
        // The first matching state set wins, so pressed with checked comes first and the empty
        // set, which matches any state, comes last: a checked, unpressed button skips the first
        // two and gets checkedColor.
        colors = new ColorStateList(
                new int[][]{
                        {android.R.attr.state_pressed, android.R.attr.state_checked},
                        {android.R.attr.state_pressed},
                        {android.R.attr.state_checked},
                        {}},
                new int[]{pressedCheckedColor, pressedColor, checkedColor, defaultColor});
        setTextColor(colors);
        tintDrawables();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        tintDrawables();
    }

    private void tintDrawables() {
        if (colors == null) {
            return;
        }
        int color = colors.getColorForState(getDrawableState(), colors.getDefaultColor());
        for (Drawable drawable : getCompoundDrawables()) {
            if (drawable != null) {
                // mutate keeps the tint from reaching other views that share this drawable's
                // state.
                drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
        }
    }
}
