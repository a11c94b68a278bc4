/*
 * Binds the account selection screen. bind looks up the title and subtitle as TextViews, the email
 * button as an IconButton, and the phone, Google, Facebook and Twitter buttons as plain Views,
 * storing each in its activity field. Each button view also goes into the returned InnerUnbinder
 * and gets its own click listener, $1 through $5 in that order. Every lookup uses
 * findRequiredView, so a layout missing any of these ids fails at bind time with the quoted
 * description.
 */
package flipboard.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import flipboard.app.R;
import flipboard.gui.IconButton;

public class AccountSelectionActivity$$ViewBinder<T extends AccountSelectionActivity> implements ViewBinder {
  @Override
  public final Unbinder bind(Finder finder, Object target, Object source)
  {
    AccountSelectionActivity activity = (AccountSelectionActivity) target;
    AccountSelectionActivity$$ViewBinder$InnerUnbinder unbinder = new AccountSelectionActivity$$ViewBinder$InnerUnbinder(activity);
    activity.titleTextView = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.account_selection_title, "field 'titleTextView'"), R.id.account_selection_title, "field 'titleTextView'"));
    activity.subtitleTextView = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.account_selection_subtitle, "field 'subtitleTextView'"), R.id.account_selection_subtitle, "field 'subtitleTextView'"));
    // The email view is looked up once as a View for the listener and the unbinder, then cast
    // separately for the IconButton field.
    View view1 = (View)finder.findRequiredView(source, R.id.account_selection_email_button, "field 'emailButton' and method 'onClickEmailButton'");
    activity.emailButton = ((IconButton)finder.castView(view1, R.id.account_selection_email_button, "field 'emailButton'"));
    unbinder.emailButtonView = view1;
    // Listeners hold the activity and read its fields only when tapped, so they see the helpers
    // that onCreate creates after binding.
    view1.setOnClickListener(new AccountSelectionActivity$$ViewBinder$1(this, activity));
    View view2 = (View)finder.findRequiredView(source, R.id.account_selection_phone_button, "field 'phoneButton' and method 'onClickPhoneButton'");
    // The remaining buttons need no cast, because their fields are declared as View.
    activity.phoneButton = view2;
    unbinder.phoneButtonView = view2;
    view2.setOnClickListener(new AccountSelectionActivity$$ViewBinder$2(this, activity));
    View view3 = (View)finder.findRequiredView(source, R.id.account_selection_google_button, "field 'googleSsoButton' and method 'onClickGoogleSsoButton'");
    activity.googleSsoButton = view3;
    unbinder.googleSsoButtonView = view3;
    view3.setOnClickListener(new AccountSelectionActivity$$ViewBinder$3(this, activity));
    View view4 = (View)finder.findRequiredView(source, R.id.account_selection_facebook_button, "field 'facebookSsoButton' and method 'onClickFacebookSsoButton'");
    activity.facebookSsoButton = view4;
    unbinder.facebookSsoButtonView = view4;
    view4.setOnClickListener(new AccountSelectionActivity$$ViewBinder$4(this, activity));
    View view5 = (View)finder.findRequiredView(source, R.id.account_selection_twitter_button, "field 'twitterSsoButton' and method 'onClickTwitterSsoButton'");
    activity.twitterSsoButton = view5;
    unbinder.twitterSsoButtonView = view5;
    view5.setOnClickListener(new AccountSelectionActivity$$ViewBinder$5(this, activity));
    return unbinder;
  }
}
