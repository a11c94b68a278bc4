package flipboard.gui;

import butterknife.Unbinder;

/** @hide */
@SuppressWarnings("all")
public class CarouselCardPagerAdapter$ViewHolder$$ViewBinder$InnerUnbinder<T extends CarouselCardPagerAdapter$ViewHolder> implements Unbinder {
  /**
   * Keeps the holder that bind filled in.
   */
  private T target;

  protected CarouselCardPagerAdapter$ViewHolder$$ViewBinder$InnerUnbinder(T target) {
    this.target = target;
  }
}
