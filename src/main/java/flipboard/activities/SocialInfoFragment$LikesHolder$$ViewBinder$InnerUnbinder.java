/*
 * Undoes the like-row binding. It clears the holder's views, removes the click listener from the
 * container it kept in containerView, and nulls its target so that a second call throws
 * IllegalStateException.
 */
package flipboard.activities;

import android.view.View;

import butterknife.Unbinder;

public class SocialInfoFragment$LikesHolder$$ViewBinder$InnerUnbinder<T extends SocialInfoFragment$LikesHolder> implements Unbinder {
  View containerView;

  private T target;

  protected SocialInfoFragment$LikesHolder$$ViewBinder$InnerUnbinder(T target) {
    this.target = target;
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.container = null;
    containerView.setOnClickListener(null);
    containerView = null;
    target.avatar = null;
    target.authorName = null;
    target.bottomText = null;
    target = null;
  }
}
