/*
 * Nulls the four view references that the tile binder set, after which this unbinder is spent and
 * a second unbind throws; the two color fields are left as they are.
 */
package flipboard.gui.firstrun;

import butterknife.Unbinder;

/**
 * Simplest possible {@link Unbinder} implementation.
 */
public class TopicPickerMagazineTile$$ViewBinder$InnerUnbinder<T extends TopicPickerMagazineTile> implements Unbinder {
  private T target;

  protected TopicPickerMagazineTile$$ViewBinder$InnerUnbinder(T target) {
    this.target = target;
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.backgroundImageView = null;
    target.backgroundImageMaskView = null;
    target.titleView = null;
    target.checkedView = null;
    target = null;
  }
}
