/*
 * Receives the Google access token: it signs out of the helper, shows the progress dialog on the
 * UI thread and logs in with the googleplus service.
 */
package flipboard.activities;

import android.content.Intent;

import flipboard.service.GoogleApiHelper$AccessTokenResultHandler;
import flipboard.util.AccountHelper;

class AccountSelectionActivity$3$1 implements GoogleApiHelper$AccessTokenResultHandler {
    final AccountSelectionActivity$3 outer;

    AccountSelectionActivity$3$1(AccountSelectionActivity$3 outer) {
        this.outer = outer;
    }

    @Override
    public final void onTokenReceived(String token) {
        outer.activity.googleApiHelper.signOut(outer.activity);
        outer.activity.runOnUiThread(new AccountSelectionActivity$3$1$1(this));
        AccountHelper.loginWithServiceToken("googleplus", token, outer.activity.loginOnly, outer.activity);
    }

    @Override
    public final void onRecoverableAuthFailure(Intent intent) {
        // Launching the resolution screen with 8945, which is GOOGLE_RESOLUTION_REQUEST_CODE, lets
        // an OK result rerun AccountSelectionActivity$3 and retry the token request.
        outer.activity.signInStarted = true;
        outer.activity.startActivityForResult(intent, 8945);
    }
}
