/*
 * Nulls the three view fields that the binder set on a HintContentView; unbind works once, and a
 * second call throws IllegalStateException because target is already null.
 */
package flipboard.gui.hints;

import butterknife.Unbinder;

public class HintContentView$$ViewBinder$InnerUnbinder<T extends HintContentView> implements Unbinder {
  private T target;

  protected HintContentView$$ViewBinder$InnerUnbinder(T target) {
    this.target = target;
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.directionsTextView = null;
    target.dismissButton = null;
    target.tryNowButton = null;
    target = null;
  }
}
