/*
 * Background task run after the Google resolution screen returns OK: it hands the returned intent
 * to the helper, then asks for an access token, and AccountSelectionActivity$3$1 receives the
 * outcome.
 */
package flipboard.activities;

import android.content.Intent;

class AccountSelectionActivity$3 implements Runnable {
    final AccountSelectionActivity activity;
    final Intent pendingIntent;

    AccountSelectionActivity$3(AccountSelectionActivity activity, Intent pendingIntent) {
        this.activity = activity;
        this.pendingIntent = pendingIntent;
    }

    @Override
    public void run() {
        activity.googleApiHelper.handleSignInResult(pendingIntent);
        activity.googleApiHelper.requestAccessToken(activity, new AccountSelectionActivity$3$1(this));
    }

}
