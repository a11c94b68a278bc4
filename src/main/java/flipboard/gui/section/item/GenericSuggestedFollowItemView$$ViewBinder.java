/*
 * Binds four child views of the suggested-follow item view by resource id. Each view is looked up
 * in source as a required view, then cast to the type of the matching field on the target. The
 * returned unbinder holds the same target and later nulls exactly these four fields. The quoted
 * field names are only used to describe the field if a lookup or cast fails, so they must match
 * the field they annotate.
 */
package flipboard.gui.section.item;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;
import flipboard.app.R;

public class GenericSuggestedFollowItemView$$ViewBinder<T extends flipboard.gui.section.item.GenericSuggestedFollowItemView> implements ViewBinder {
  @Override public final Unbinder bind(Finder finder, Object object, Object source) {
    GenericSuggestedFollowItemView target = (GenericSuggestedFollowItemView) object;
    // The unbinder is built before any lookup, and the same target object is captured so unbind
    // clears the fields assigned below.
    GenericSuggestedFollowItemView$$ViewBinder$InnerUnbinder unbinder = new GenericSuggestedFollowItemView$$ViewBinder$InnerUnbinder(target);

    View view;
    // The header title, background image and row container follow the same two steps: find the
    // required view, then cast it into the field.
    view = finder.findRequiredView(source, R.id.suggested_follow_user_list, "field 'suggestedUserList'");
    target.suggestedUserList = finder.castView(view, R.id.suggested_follow_user_list, "field 'suggestedUserList'");
    view = finder.findRequiredView(source, R.id.suggested_follow_header_title, "field 'headerTitle'");
    target.headerTitle = finder.castView(view, R.id.suggested_follow_header_title, "field 'headerTitle'");
    view = finder.findRequiredView(source, R.id.media_background, "field 'backgroundImage'");
    target.backgroundImage = finder.castView(view, R.id.media_background, "field 'backgroundImage'");
    view = finder.findRequiredView(source, R.id.suggested_follow_row_container, "field 'rowContainer'");
    target.rowContainer = finder.castView(view, R.id.suggested_follow_row_container, "field 'rowContainer'");

    return unbinder;
  }
}
