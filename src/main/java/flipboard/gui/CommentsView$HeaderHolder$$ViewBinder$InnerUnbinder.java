package flipboard.gui;

import android.view.View;

import butterknife.Unbinder;

/**
 * Keeps the likes and reflips views that got click listeners.
 */
public class CommentsView$HeaderHolder$$ViewBinder$InnerUnbinder<T extends flipboard.gui.CommentsView$HeaderHolder> implements Unbinder {
  View likesView;
  View reflipsView;
  private T target;

  protected CommentsView$HeaderHolder$$ViewBinder$InnerUnbinder(T target) {
    this.target = target;
  }
}
