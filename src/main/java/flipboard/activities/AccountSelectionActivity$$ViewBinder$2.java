/*
 * Handles the phone button: it marks a sign-in as started, logs the tap with the
 * facebookaccountkit method, starts the AccountKit login and applies the account_kit enter and
 * exit animations.
 */
package flipboard.activities;

import android.view.View;
import flipboard.app.R;
import flipboard.util.AccountHelper;

import butterknife.internal.DebouncingOnClickListener;

import flipboard.service.AccountKitApiHelper;

class AccountSelectionActivity$$ViewBinder$2 extends DebouncingOnClickListener {
  final AccountSelectionActivity$$ViewBinder binder;
  final AccountSelectionActivity activity;

  AccountSelectionActivity$$ViewBinder$2(AccountSelectionActivity$$ViewBinder binder, AccountSelectionActivity activity) {
    this.binder = binder;
    this.activity = activity;
  }

  @Override
  public final void doClick(View view) {
      activity.signInStarted = true;
      AccountSelectionActivity.logSignInTap(activity.loginOnly, AccountHelper.SignInMethod.facebookaccountkit);
      AccountKitApiHelper.startLogin(activity);
      // overridePendingTransition only affects a transition that has already been requested, so it
      // must follow startLogin.
      activity.overridePendingTransition(R.anim.account_kit_enter, R.anim.account_kit_exit);
  }
}
