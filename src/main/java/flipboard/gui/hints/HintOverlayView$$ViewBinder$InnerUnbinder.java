/*
 * Nulls HintOverlayView's dotView once; a repeat call throws IllegalStateException because target
 * is already cleared.
 */
package flipboard.gui.hints;

import butterknife.Unbinder;

public class HintOverlayView$$ViewBinder$InnerUnbinder<T extends HintOverlayView> implements Unbinder {
  private T target;

  protected HintOverlayView$$ViewBinder$InnerUnbinder(T target) {
    this.target = target;
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.dotView = null;
    target = null;
  }
}
