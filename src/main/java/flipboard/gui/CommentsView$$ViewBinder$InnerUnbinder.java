/*
 * Releases the views that CommentsView$$ViewBinder assigned by nulling list and loadingIndicator
 * on the target. A second unbind call throws IllegalStateException, because target is already null
 * by then.
 */
package flipboard.gui;

import butterknife.Unbinder;

public class CommentsView$$ViewBinder$InnerUnbinder<T extends flipboard.gui.CommentsView> implements Unbinder {
  private T target;

  protected CommentsView$$ViewBinder$InnerUnbinder(T target) {
    this.target = target;
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.list = null;
    target.loadingIndicator = null;
    target = null;
  }
}
