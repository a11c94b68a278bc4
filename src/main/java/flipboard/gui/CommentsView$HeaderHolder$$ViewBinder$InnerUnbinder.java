/*
 * Undoes the header binding by clearing the holder's view fields and detaching the click listeners
 * from the likes and shares views the binder stored. A second call throws IllegalStateException
 * because target is null by then.
 */
package flipboard.gui;

import android.view.View;

import butterknife.Unbinder;

public class CommentsView$HeaderHolder$$ViewBinder$InnerUnbinder<T extends flipboard.gui.CommentsView$HeaderHolder> implements Unbinder {
  View likesView;
  View reflipsView;
  private T target;

  protected CommentsView$HeaderHolder$$ViewBinder$InnerUnbinder(T target) {
    this.target = target;
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.title = null;
    target.reason = null;
    target.likes = null;
    likesView.setOnClickListener(null);
    likesView = null;
    target.reflips = null;
    reflipsView.setOnClickListener(null);
    reflipsView = null;
    target.socialButtons = null;
    target = null;
  }
}
