/*
 * Handles the Google button: it marks a sign-in as started, logs the tap and starts Google sign-in
 * through the activity's GoogleApiHelper.
 */
package flipboard.activities;

import android.view.View;
import flipboard.util.AccountHelper;

import butterknife.internal.DebouncingOnClickListener;


class AccountSelectionActivity$$ViewBinder$3 extends DebouncingOnClickListener {
  final AccountSelectionActivity$$ViewBinder binder;
  final AccountSelectionActivity activity;

  AccountSelectionActivity$$ViewBinder$3(AccountSelectionActivity$$ViewBinder binder, AccountSelectionActivity activity) {
    this.binder = binder;
    this.activity = activity;
  }

  @Override
  public final void doClick(View view) {
      activity.signInStarted = true;
      AccountSelectionActivity.logSignInTap(activity.loginOnly, AccountHelper.SignInMethod.google);
      // There is no null check, because the button is visible only while googleApiHelper exists;
      // both are cleared together.
      activity.googleApiHelper.startSignIn(activity);
  }
}
