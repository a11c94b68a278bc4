/*
 * Looks up the comment list and the loading indicator in the source by resource id and stores them
 * on a CommentsView. It returns an unbinder that later clears both fields. findRequiredView fails
 * when an id is absent, so the layout must contain both views.
 */
package flipboard.gui;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import flipboard.app.R;

public class CommentsView$$ViewBinder<T extends CommentsView> implements ViewBinder<T> {
  @Override
  public final Unbinder bind(final Finder finder, final T target, Object source) {
    T view = target;
    CommentsView$$ViewBinder$InnerUnbinder<T> unbinder = new CommentsView$$ViewBinder$InnerUnbinder<>(target);
    view.list = finder.castView(finder.findRequiredView(source, R.id.comment_list, "field 'list'"), R.id.comment_list, "field 'list'");
    view.loadingIndicator = finder.castView(finder.findRequiredView(source, R.id.loading_indicator, "field 'loadingIndicator'"), R.id.loading_indicator, "field 'loadingIndicator'");
    return unbinder;
  }
}
