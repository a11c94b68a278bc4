/*
 * Nulls the background and main references set by the binder, then clears target so a second
 * unbind throws instead of running again.
 */
package flipboard.gui.hints;

import butterknife.Unbinder;

/**
 * Simplest possible {@link Unbinder} implementation.
 */
public class EducationWithBackground$$ViewBinder$InnerUnbinder<T extends EducationWithBackground> implements Unbinder {
  private T target;

  protected EducationWithBackground$$ViewBinder$InnerUnbinder(T target) {
    this.target = target;
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.background = null;
    target.main = null;
    target = null;
  }
}
