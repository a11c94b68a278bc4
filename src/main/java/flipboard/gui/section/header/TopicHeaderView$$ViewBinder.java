/*
 * Binds TopicHeaderView's title and follower-count views by looking up each required id through
 * the Finder and casting it to the field's type. It returns an unbinder that clears both fields.
 */
package flipboard.gui.section.header;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import flipboard.app.R;

public class TopicHeaderView$$ViewBinder<T extends TopicHeaderView> implements ViewBinder<T> {
  @Override
  public final Unbinder bind(Finder finder, T target, Object source) {
    TopicHeaderView$$ViewBinder$InnerUnbinder<T> unbinder = new TopicHeaderView$$ViewBinder$InnerUnbinder<>(target);
    View view;
    // A missing id makes findRequiredView throw, with the quoted field text naming the field.
    view = finder.findRequiredView(source, R.id.topic_title, "field 'topicTextView'");
    target.topicTextView = finder.castView(view, R.id.topic_title, "field 'topicTextView'");
    view = finder.findRequiredView(source, R.id.topic_follower_count, "field 'followerCountTextView'");
    target.followerCountTextView = finder.castView(view, R.id.topic_follower_count, "field 'followerCountTextView'");
    return unbinder;
  }
}
