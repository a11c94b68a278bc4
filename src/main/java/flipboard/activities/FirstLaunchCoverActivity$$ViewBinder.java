/*
 * Binds the first-launch cover layout to its activity. Each view is looked up by id as a required
 * view and cast into the activity's field, and the three clickable views get their listeners. The
 * returned unbinder records the clickable views so they can be released later. bind must run after
 * the layout is set, because findRequiredView fails when an id is absent.
 */
package flipboard.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import flipboard.app.R;
import flipboard.gui.PanningImageView;

public class FirstLaunchCoverActivity$$ViewBinder<T extends FirstLaunchCoverActivity> implements ViewBinder<T> {
  @Override
  public final Unbinder bind(Finder finder, final T target, Object source) {
    FirstLaunchCoverActivity$$ViewBinder$InnerUnbinder<T> unbinder = new FirstLaunchCoverActivity$$ViewBinder$InnerUnbinder<T>(target);
    target.coverImageView = (PanningImageView)finder.castView((View)finder.findRequiredView(source, R.id.first_launch_cover_image, "field 'coverImageView'"), R.id.first_launch_cover_image, "field 'coverImageView'");
    // The sign-in view is both a field and a click target, so this one lookup serves both the cast
    // and the listener.
    View view = (View)finder.findRequiredView(source, R.id.first_launch_sign_in, "field 'signInTextView' and method 'onClickSignIn'");
    target.signInTextView = (TextView)finder.castView(view, R.id.first_launch_sign_in, "field 'signInTextView'");
    unbinder.signInButton = view;
    view.setOnClickListener(new FirstLaunchCoverActivity$$ViewBinder$1(this, target));
    target.introTextView = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.first_launch_onboarding_intro, "field 'introTextView'"), R.id.first_launch_onboarding_intro, "field 'introTextView'");
    target.tosAndPrivacyTextView = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.first_launch_onboarding_tos_and_privacy, "field 'tosAndPrivacyTextView'"), R.id.first_launch_onboarding_tos_and_privacy, "field 'tosAndPrivacyTextView'");
    // The cover and continue views have no field on the activity; only the unbinder keeps a
    // reference to them.
    view = (View)finder.findRequiredView(source, R.id.first_launch_cover, "method 'onClickCover'");
    unbinder.coverButton = view;
    view.setOnClickListener(new FirstLaunchCoverActivity$$ViewBinder$2(this, target));
    view = (View)finder.findRequiredView(source, R.id.first_launch_button, "method 'onClickContinue'");
    unbinder.continueButton = view;
    view.setOnClickListener(new FirstLaunchCoverActivity$$ViewBinder$3(this, target));
    return unbinder;
  }
}
