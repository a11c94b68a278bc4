/*
 * Binds the header row. It looks up the title, the reason, likes, shares and the social button
 * container by id and stores them on the holder. Likes and shares get debounced click listeners
 * that call the holder's onClick, and both views are kept on the unbinder so those listeners can
 * be removed later. Every lookup is required, so the header layout must contain all five ids.
 */
package flipboard.gui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import flipboard.app.R;

public class CommentsView$HeaderHolder$$ViewBinder<T extends CommentsView$HeaderHolder> implements ViewBinder<T> {
  @Override
  public final Unbinder bind(final Finder finder, final T target, Object source) {
    T view = target;
    CommentsView$HeaderHolder$$ViewBinder$InnerUnbinder<T> unbinder = new CommentsView$HeaderHolder$$ViewBinder$InnerUnbinder<>(target);
    view.title = finder.castView(finder.findRequiredView(source, R.id.comment_message, "field 'title'"), R.id.comment_message, "field 'title'");
    view.reason = finder.castView(finder.findRequiredView(source, R.id.comment_reason, "field 'reason'"), R.id.comment_reason, "field 'reason'");
    View view1;
    view1 = finder.findRequiredView(source, R.id.comment_likes, "field 'likes' and method 'onClick'");
    view.likes = finder.castView(view1, R.id.comment_likes, "field 'likes'");
    unbinder.likesView = view1;
    view1.setOnClickListener(new CommentsView$HeaderHolder$$ViewBinder$1(this, target));
    // view1 is reused for the second clickable view only after its first value has been handed to
    // the unbinder.
    view1 = finder.findRequiredView(source, R.id.comment_reflips, "field 'reflips' and method 'onClick'");
    view.reflips = finder.castView(view1, R.id.comment_reflips, "field 'reflips'");
    unbinder.reflipsView = view1;
    view1.setOnClickListener(new CommentsView$HeaderHolder$$ViewBinder$2(this, target));
    view.socialButtons = finder.findRequiredView(source, R.id.comment_social_buttons, "field 'socialButtons'");

    return unbinder;
  }
}
