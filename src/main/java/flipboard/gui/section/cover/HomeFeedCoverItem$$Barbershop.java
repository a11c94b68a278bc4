/*
 * Copies two boolean style attributes, indexes 0 and 1 of the given styleable array, into a
 * HomeFeedCoverItem's inverted and logoClickable fields. It also records each styled target in a
 * weak set, which hasStyled checks.
 */
package flipboard.gui.section.cover;

import android.content.res.TypedArray;
import android.util.AttributeSet;

import io.sweers.barber.Barber;
import io.sweers.barber.WeakHashSet;

public class HomeFeedCoverItem$$Barbershop<T extends HomeFeedCoverItem> implements Barber.IBarbershop<T> {
    protected WeakHashSet lastStyledTargets = new WeakHashSet();

    @Override
    public void style(T target, AttributeSet attrs, int[] barberableStyleableIntArray, int defStyleAttr, int defStyleRes) {
        this.lastStyledTargets.add(target);
        // With null attrs nothing is read, so both fields keep whatever values they already hold.
        if (attrs != null) {
            TypedArray values = target.getContext().obtainStyledAttributes(attrs, barberableStyleableIntArray, defStyleAttr, defStyleRes);
            if (values.hasValue(0)) {
                target.inverted = values.getBoolean(0, false);
            }
            if (values.hasValue(1)) {
                target.logoClickable = values.getBoolean(1, false);
            }
            // The TypedArray is recycled here and must not be read after this call.
            values.recycle();
        }
    }

    protected boolean hasStyled(T target) {
        return this.lastStyledTargets.contains(target);
    }
}
