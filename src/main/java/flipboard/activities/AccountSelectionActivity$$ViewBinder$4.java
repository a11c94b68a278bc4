/*
 * Handles the Facebook button: it marks a sign-in as started, logs the tap and starts a Facebook
 * login whose outcome goes to AccountSelectionActivity$2.
 */
package flipboard.activities;

import android.view.View;
import flipboard.util.AccountHelper;

import butterknife.internal.DebouncingOnClickListener;


class AccountSelectionActivity$$ViewBinder$4 extends DebouncingOnClickListener {
  final AccountSelectionActivity$$ViewBinder binder;
  final AccountSelectionActivity activity;

  AccountSelectionActivity$$ViewBinder$4(AccountSelectionActivity$$ViewBinder binder, AccountSelectionActivity activity) {
    this.binder = binder;
    this.activity = activity;
  }

  @Override
  public final void doClick(View view) {
      activity.signInStarted = true;
      AccountSelectionActivity.logSignInTap(activity.loginOnly, AccountHelper.SignInMethod.facebook);
      // facebookApiHelper is created only when social login is enabled, which is also the only
      // case in which this button is shown.
      activity.facebookApiHelper.login(activity, new AccountSelectionActivity$2(activity));
  }
}
