/*
 * Receives the Facebook login outcome: a token starts a login with the facebook service under a
 * progress dialog, and the activity, as LoginResultListener, gets the result.
 */
package flipboard.activities;

import flipboard.service.FacebookApiHelper$LoginResultHandler;
import flipboard.util.AccountHelper;

class AccountSelectionActivity$2 implements FacebookApiHelper$LoginResultHandler {
    final AccountSelectionActivity activity;

    AccountSelectionActivity$2(AccountSelectionActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onSuccess(String accessToken) {
        activity.showProgressDialog();
        AccountHelper.loginWithServiceToken("facebook", accessToken, activity.loginOnly, activity);
    }

    @Override
    public final void onError() {
        // A null message makes onLoginError show the generic error text.
        activity.onLoginError(null);
    }
}
