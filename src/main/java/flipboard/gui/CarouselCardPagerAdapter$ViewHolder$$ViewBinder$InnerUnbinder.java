/*
 * Clears the four view references that the matching binder set on a carousel page holder. Because
 * the target is nulled last, a second unbind call throws instead of clearing again.
 */
package flipboard.gui;

import butterknife.Unbinder;

/** @hide */
@SuppressWarnings("all")
public class CarouselCardPagerAdapter$ViewHolder$$ViewBinder$InnerUnbinder<T extends CarouselCardPagerAdapter$ViewHolder> implements Unbinder {
  private T target;

  protected CarouselCardPagerAdapter$ViewHolder$$ViewBinder$InnerUnbinder(T target) {
    this.target = target;
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.imageView = null;
    target.titleView = null;
    target.subheadView = null;
    target.gradientView = null;
    // Dropping the target is what turns a repeated unbind into the IllegalStateException above.
    target = null;
  }
}
