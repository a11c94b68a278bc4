/*
 * Binds the toolbar and the list view of a ServiceListFragment from its inflated layout and
 * returns an unbinder that later clears both fields. ServiceListFragment.onCreateView calls
 * ButterKnife.bind before it touches either field, so both are set by the time they are used.
 */
package flipboard.gui.personal;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import flipboard.app.R;
import flipboard.gui.EditableListView;
import flipboard.gui.actionbar.FLToolbar;

public class ServiceListFragment$$ViewBinder<T extends ServiceListFragment> implements ViewBinder {
  @Override
  public final Unbinder bind(Finder finder, Object target, Object source) {
    ServiceListFragment fragment = (ServiceListFragment) target;
    ServiceListFragment$$ViewBinder$InnerUnbinder unbinder = new ServiceListFragment$$ViewBinder$InnerUnbinder<>(fragment);
    View view;

    // Each required lookup fails when its id is missing from source, so the layout must contain
    // both views; castView then checks the view type for the field.
    view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    fragment.toolbar = (FLToolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = (View) finder.findRequiredView(source, R.id.content_drawer_list_view, "field 'serviceList'");
    fragment.serviceList = (EditableListView) finder.castView(view, R.id.content_drawer_list_view, "field 'serviceList'");
    return unbinder;
  }

}
