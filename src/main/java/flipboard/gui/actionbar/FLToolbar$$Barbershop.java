/*
 * Copies the toolbar's XML attributes into a toolbar's fields. `style` records the target in a
 * weak set, reads the styled attribute array and overwrites a field only when its attribute is
 * present. `hasStyled` then reports whether a target has passed through `style`.
 */
package flipboard.gui.actionbar;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import flipboard.app.R;

import io.sweers.barber.Barber;
import io.sweers.barber.WeakHashSet;

public class FLToolbar$$Barbershop<T extends FLToolbar> implements Barber.IBarbershop<T> {

  protected WeakHashSet lastStyledTargets = new WeakHashSet();

  @Override public void style(T target, AttributeSet attrs, int[] attributeList, int defStyleAttr,
      int defStyleRes) {
    // The target is recorded even when `attrs` is null, so `hasStyled` is true for any target
    // passed in, styled or not.
    lastStyledTargets.add(target);

    if (attrs != null) {
      Resources res = target.getContext().getResources();

      // Indices 0 to 8 below follow the order of `attributeList`. `obtainThemeContext` in the
      // toolbar reads the same indices 0 and 1 as inverted and tintIcons.
      final TypedArray ta = target.getContext()
          .obtainStyledAttributes(attrs, attributeList, defStyleAttr, defStyleRes);

      // Each `hasValue` guard leaves the constructor's default in place when the attribute is
      // absent, so the fallback arguments such as false or -1 are never used.
      if (ta.hasValue(0)) target.inverted = ta.getBoolean(0, false);

      if (ta.hasValue(1)) target.tintIcons = ta.getBoolean(1, false);

      if (ta.hasValue(2)) target.showNavigation = ta.getBoolean(2, false);

      if (ta.hasValue(3)) target.showLogo = ta.getBoolean(3, false);

      if (ta.hasValue(4)) target.dividerEnabled = ta.getBoolean(4, false);

      if (ta.hasValue(5)) target.dividerColor = ta.getColor(5, -1);

      if (ta.hasValue(6)) {
        target.dividerInset = ta.getDimensionPixelSize(6, -1);
      } else {
        // Only the divider inset has a resource fallback: without the attribute it takes the
        // activity horizontal margin dimension.
        target.dividerInset = res.getDimensionPixelSize(R.dimen.activity_horizontal_margin);
      }

      if (ta.hasValue(7)) target.title = ta.getText(7);

      if (ta.hasValue(8)) target.styleFlags = ta.getInt(8, -1);

      ta.recycle();
    }
  }

  protected boolean hasStyled(T target) {
    return this.lastStyledTargets.contains(target);
  }
}
