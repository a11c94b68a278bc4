package flipboard.gui.section.cover;

import butterknife.Unbinder;

/**
 * Holds only the target. GiftCover$$ViewBinder returns it from bind.
 */
public class GiftCover$$ViewBinder$InnerUnbinder<T extends GiftCover> implements Unbinder {
  private T target;

  protected GiftCover$$ViewBinder$InnerUnbinder(T target) {
    this.target = target;
  }
}
