/*
 * Binds ServiceListActivity's view. It casts the target, gets the required fragment_container view
 * from source through the Finder, and stores it on the activity. It returns an unbinder that later
 * clears that field.
 */
package flipboard.activities;

import flipboard.app.R;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class ServiceListActivity$$ViewBinder<T extends ServiceListActivity> implements ViewBinder {
  @Override public final Unbinder bind(Finder finder, Object target, Object source) {
    ServiceListActivity activity = (ServiceListActivity) target;
    ServiceListActivity$$ViewBinder$InnerUnbinder unbinder = new ServiceListActivity$$ViewBinder$InnerUnbinder<>(activity);

    activity.fragmentContainer = (View) finder.findRequiredView(source, R.id.fragment_container, "field 'fragmentContainer'");

    return unbinder;
  }
}
