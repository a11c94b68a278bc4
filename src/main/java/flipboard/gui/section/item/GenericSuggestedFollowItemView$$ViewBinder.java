package flipboard.gui.section.item;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class GenericSuggestedFollowItemView$$ViewBinder<T extends flipboard.gui.section.item.GenericSuggestedFollowItemView> implements ViewBinder {
  /**
   * findRequiredView fails when an id is missing from the layout, so all four fields are non-null
   * once ButterKnife.bind in onFinishInflate returns. The string names the field in that failure.
   */
  @Override public final Unbinder bind(Finder finder, Object object, Object source) {
    GenericSuggestedFollowItemView target = (GenericSuggestedFollowItemView) object;
    GenericSuggestedFollowItemView$$ViewBinder$InnerUnbinder unbinder = new GenericSuggestedFollowItemView$$ViewBinder$InnerUnbinder(target);

    View view;
    view = finder.findRequiredView(source, 2131887067, "field 'suggestedUserList'");
    target.suggestedUserList = finder.castView(view, 2131887067, "field 'suggestedUserList'");
    view = finder.findRequiredView(source, 2131887066, "field 'headerTitle'");
    target.headerTitle = finder.castView(view, 2131887066, "field 'headerTitle'");
    view = finder.findRequiredView(source, 2131886910, "field 'backgroundImage'");
    target.backgroundImage = finder.castView(view, 2131886910, "field 'backgroundImage'");
    view = finder.findRequiredView(source, 2131887065, "field 'rowContainer'");
    target.rowContainer = finder.castView(view, 2131887065, "field 'rowContainer'");

    return unbinder;
  }
}
