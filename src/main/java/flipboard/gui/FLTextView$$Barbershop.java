package flipboard.gui;

import android.content.res.TypedArray;
import android.util.AttributeSet;

import io.sweers.barber.Barber;
import io.sweers.barber.WeakHashSet;

/**
 * Styles FLTextView from its attributes: index 0 of the styleable is fontStyle. The raw
 * android:textStyle value is kept as well, since FLTextView picks the bold font from it.
 */
public class FLTextView$$Barbershop<T extends FLTextView> implements Barber.IBarbershop<T> {
  protected WeakHashSet lastStyledTargets = new WeakHashSet();

  /**
   * The target is recorded even when attrs is null. Then fontStyle keeps its field default.
   */
  @Override public void style(T target, AttributeSet attrs, int[] styleable, int defStyleAttr, int defStyleRes) {
    lastStyledTargets.add(target);
    if (attrs == null) {
      return;
    }
    TypedArray a = target.getContext().obtainStyledAttributes(attrs, styleable, defStyleAttr, defStyleRes);
    if (a.hasValue(0)) {
      target.fontStyle = a.getString(0);
    }
    a.recycle();
    target.textStyleAttr = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textStyle");
  }

  protected boolean hasStyled(T target) {
    return lastStyledTargets.contains(target);
  }
}
