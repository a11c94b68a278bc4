/*
 * Clears the checkable reference that the matching binder set on a CheckableLinearLayout; the
 * target is nulled last, so a second unbind throws.
 */
package flipboard.gui;

import butterknife.Unbinder;

/** @hide */
@SuppressWarnings("all")
public class CheckableLinearLayout$$ViewBinder$InnerUnbinder<T extends CheckableLinearLayout> implements Unbinder {
  private T target;

  protected CheckableLinearLayout$$ViewBinder$InnerUnbinder(T target) {
    this.target = target;
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.checkable = null;
    target = null;
  }
}
