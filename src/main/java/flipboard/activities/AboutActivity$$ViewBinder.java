/*
 * Binds the About activity's views. bind looks up the five required text views by id, casts each
 * to FLTextView and stores it in the matching activity field, then attaches the logo's click
 * listener. It returns an InnerUnbinder that holds the activity and the logo view, so the bindings
 * can be undone later.
 */
package flipboard.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import flipboard.app.R;
import flipboard.gui.FLTextView;

public class AboutActivity$$ViewBinder<T extends AboutActivity> implements ViewBinder {
  @Override
  public final Unbinder bind(Finder finder, Object target, Object source)
  {
    AboutActivity activity = (AboutActivity) target;
    AboutActivity$$ViewBinder$InnerUnbinder unbinder = new AboutActivity$$ViewBinder$InnerUnbinder(activity);
    // findRequiredView fails with the quoted field description when the id is missing from the
    // layout, and castView does the same when the view is not an FLTextView.
    activity.flipboardVersion = ((FLTextView)finder.castView((View)finder.findRequiredView(source, R.id.about_version, "field 'flipboardVersion'"), R.id.about_version, "field 'flipboardVersion'"));
    activity.flipboardCopyright = ((FLTextView)finder.castView((View)finder.findRequiredView(source, R.id.about_copyright, "field 'flipboardCopyright'"), R.id.about_copyright, "field 'flipboardCopyright'"));
    activity.buildDate = ((FLTextView)finder.castView((View)finder.findRequiredView(source, R.id.about_build_date, "field 'buildDate'"), R.id.about_build_date, "field 'buildDate'"));
    activity.udid = ((FLTextView)finder.castView((View)finder.findRequiredView(source, R.id.about_udid, "field 'udid'"), R.id.about_udid, "field 'udid'"));
    activity.userId = ((FLTextView)finder.castView((View)finder.findRequiredView(source, R.id.about_user_id, "field 'userId'"), R.id.about_user_id, "field 'userId'"));
    View view = (View)finder.findRequiredView(source, R.id.about_logo, "method 'onClickFlipboardLogo'");
    // Stored before the listener is set, because unbind dereferences rootView to clear that
    // listener.
    unbinder.rootView = view;
    view.setOnClickListener(new AboutActivity$$ViewBinder$1(this, activity));
    return unbinder;
  }
}
