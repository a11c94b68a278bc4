/*
 * Binds the fragment's toolbar and contributor list fields by finding each required view in the
 * source by resource id and casting it to the field type, then returns an unbinder that later
 * clears both fields.
 */
package flipboard.activities;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import flipboard.app.R;
import flipboard.gui.actionbar.FLToolbar;

public class MagazineContributorsFragment$$ViewBinder<T extends MagazineContributorsFragment> implements ViewBinder {
  @Override
  @SuppressWarnings("unchecked")
  public final Unbinder bind(final Finder finder, final Object target, Object source) {
    MagazineContributorsFragment fragment = (MagazineContributorsFragment) target;
    // The quoted field name is what any error reports when a view is missing or has the wrong
    // type.
    Unbinder unbinder = new MagazineContributorsFragment$$ViewBinder$InnerUnbinder<>(fragment);
    fragment.toolbar = finder.<FLToolbar>castView((View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");
    fragment.contributorsListView = finder.<ListView>castView((View) finder.findRequiredView(source, R.id.contributors_list, "field 'contributorsListView'"), R.id.contributors_list, "field 'contributorsListView'");
    return unbinder;
  }
}
