/*
 * Handles the Twitter button: it marks a sign-in as started, logs the tap and opens
 * SSOLoginActivity for the twitter service.
 */
package flipboard.activities;

import android.view.View;
import flipboard.util.AccountHelper;

import butterknife.internal.DebouncingOnClickListener;


class AccountSelectionActivity$$ViewBinder$5 extends DebouncingOnClickListener {
  final AccountSelectionActivity$$ViewBinder binder;
  final AccountSelectionActivity activity;

  AccountSelectionActivity$$ViewBinder$5(AccountSelectionActivity$$ViewBinder binder, AccountSelectionActivity activity) {
    this.binder = binder;
    this.activity = activity;
  }

  @Override
  public final void doClick(View view) {
      activity.signInStarted = true;
      AccountSelectionActivity.logSignInTap(activity.loginOnly, AccountHelper.SignInMethod.twitter);
      // 8946 must equal TWITTER_SSO_REQUEST_CODE for onActivityResult to treat the result as a
      // Twitter sign-in. The button is hidden in sign-up mode, so loginOnly is true when it is
      // tapped and the third argument is false.
      activity.startActivityForResult(SSOLoginActivity.createIntent(activity, "twitter", !activity.loginOnly), 8946);
  }
}
