/*
 * Handles the email button: it marks a sign-in as started and logs the tap, then either shows a
 * credential hint through GoogleApiHelper or opens the email sign-in screen directly.
 */
package flipboard.activities;

import android.view.View;
import flipboard.util.AccountHelper;

import butterknife.internal.DebouncingOnClickListener;

import flipboard.abtest.testcase.FirstLaunchTest;
import flipboard.service.GoogleApiHelper;

class AccountSelectionActivity$$ViewBinder$1 extends DebouncingOnClickListener {
  final AccountSelectionActivity$$ViewBinder binder;
  final AccountSelectionActivity activity;

  AccountSelectionActivity$$ViewBinder$1(AccountSelectionActivity$$ViewBinder binder, AccountSelectionActivity activity) {
    this.binder = binder;
    this.activity = activity;
  }

  @Override
  public final void doClick(View view) {
      // Set first, so that onPause logs no exit when another screen opens.
      activity.signInStarted = true;
      AccountSelectionActivity.logSignInTap(activity.loginOnly, AccountHelper.SignInMethod.flipboard);

      boolean upsellShown = false;
      final GoogleApiHelper googleApiHelper = activity.googleApiHelper;
      // googleApiHelper is null when social login is disabled or after AccountSelectionActivity$1
      // has run, and the email screen then opens with no hint.
      if (FirstLaunchTest.shouldUseSmartLock() && googleApiHelper != null) {
          upsellShown = googleApiHelper.showCredentialHint(activity, !activity.loginOnly);
      }

      if (!upsellShown) {
          activity.startEmailLogin(null, null);
      }
  }
}
