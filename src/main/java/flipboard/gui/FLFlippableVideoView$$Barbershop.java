/*
 * Copies four boolean XML attributes, at styleable indices 0 to 3, onto a FLFlippableVideoView's
 * crop, autoplay, loop and mute fields. Each styled view is remembered in a weak set, which
 * hasStyled queries.
 */
package flipboard.gui;

import android.content.res.TypedArray;
import android.util.AttributeSet;

import io.sweers.barber.Barber;
import io.sweers.barber.WeakHashSet;

public class FLFlippableVideoView$$Barbershop<T extends FLFlippableVideoView> implements Barber.IBarbershop<T> {
  protected WeakHashSet lastStyledTargets = new WeakHashSet();
  @Override public void style(T target, AttributeSet attrs, int[] styleable, int defStyle, int themeResId) {
    // The target is recorded before the null check, so hasStyled reports true even when no
    // attributes were given.
    lastStyledTargets.add(target);
    if (attrs == null) {
      return;
    }
    TypedArray typedArray = target.getContext().obtainStyledAttributes(attrs, styleable, defStyle, themeResId);
    // Each field changes only when its attribute is present; otherwise the view keeps its initial
    // value.
    if (typedArray.hasValue(0)) {
      target.cropToFit = typedArray.getBoolean(0, false);
    }
    if (typedArray.hasValue(1)) {
      target.playWhenReady = typedArray.getBoolean(1, false);
    }
    if (typedArray.hasValue(2)) {
      target.looping = typedArray.getBoolean(2, false);
    }
    if (typedArray.hasValue(3)) {
      target.muted = typedArray.getBoolean(3, false);
    }
    typedArray.recycle();
  }

  protected boolean hasStyled(T target) {
    return lastStyledTargets.contains(target);
  }
}
