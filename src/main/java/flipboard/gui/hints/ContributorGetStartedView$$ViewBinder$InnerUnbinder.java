/*
 * Clears the bound message view and detaches the get-started click listener, then clears target so
 * a repeated unbind throws.
 */
package flipboard.gui.hints;

import android.view.View;

import butterknife.Unbinder;

/**
 * Simplest possible {@link Unbinder} implementation.
 */
public class ContributorGetStartedView$$ViewBinder$InnerUnbinder<T extends ContributorGetStartedView> implements Unbinder {
  /**
   * Assigned by the binder right after construction; unbind dereferences it, so it must be set
   * before unbinding.
   */
  View getStartedButton;

  private T target;

  protected ContributorGetStartedView$$ViewBinder$InnerUnbinder(T target) {
    this.target = target;
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.message = null;
    getStartedButton.setOnClickListener(null);
    getStartedButton = null;
    target = null;
  }
}
