/*
 * Undoes the comment row binding by clearing the holder's view fields and removing the avatar
 * click listener through the avatarView reference the binder stored. Calling it twice throws
 * IllegalStateException.
 */
package flipboard.gui;

import android.view.View;

import butterknife.Unbinder;

public class CommentsView$CommentHolder$$ViewBinder$InnerUnbinder<T extends flipboard.gui.CommentsView$CommentHolder> implements Unbinder {
  View avatarView;
  private T target;

  protected CommentsView$CommentHolder$$ViewBinder$InnerUnbinder(T target) {
    this.target = target;
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.avatar = null;
    avatarView.setOnClickListener(null);
    avatarView = null;
    target.name = null;
    target.body = null;
    target.bodyContainer = null;
    target.overflowIcon = null;
    target = null;
  }
}
