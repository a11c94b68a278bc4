package flipboard.activities;

import android.view.View;

/**
 * Runnable given to GoogleApiHelper; running it drops the helper and hides the Google button, so
 * later email taps skip the credential hint.
 */
class AccountSelectionActivity$1 implements Runnable {
    final AccountSelectionActivity activity;

    AccountSelectionActivity$1(AccountSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.googleApiHelper = null;
        activity.googleSsoButton.setVisibility(View.GONE);
    }

}
