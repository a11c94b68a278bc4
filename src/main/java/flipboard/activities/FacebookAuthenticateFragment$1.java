/*
 * Handles the server's reply to the token login started by FacebookAuthenticateFragment. Both
 * outcomes first clear the fragment's loginInProgress flag, so a later Facebook result can start a
 * new login. On success it sets RESULT_OK, refetches the user's facebook sections and registers
 * the account, passing the outcome on to FacebookAuthenticateFragment$2. Otherwise it shows an
 * error dialog while the activity is resumed.
 */
package flipboard.activities;

import android.app.Activity;
import android.os.Bundle;

import flipboard.app.R;
import flipboard.model.UserInfo;
import flipboard.service.DialogHandler;
import flipboard.service.Flap$TypedResultObserver;
import flipboard.service.Section;
import flipboard.util.Callback;

class FacebookAuthenticateFragment$1 implements Flap$TypedResultObserver {
    final FacebookAuthenticateFragment fragment;

    FacebookAuthenticateFragment$1(FacebookAuthenticateFragment facebookAuthenticateFragment) {
        fragment = facebookAuthenticateFragment;
    }

    @Override
    public final void onSuccess(Object obj) {
        UserInfo userInfo = (UserInfo) obj;
        fragment.loginInProgress.set(false);
        if (userInfo.success) {
            Activity activity = fragment.getActivity();
            // A detached fragment has no activity, and in that case the successful reply is
            // dropped without registering the account.
            if (activity != null) {
                activity.setResult(Activity.RESULT_OK);
                for (Section section : fragment.flipboardManager.user.sections) {
                    if (section.getService().equals("facebook")) {
                        section.fetch(true, (Callback) null, (Bundle) null);
                    }
                }
                fragment.flipboardManager.addServiceAccount("facebook", userInfo, "social_login", new FacebookAuthenticateFragment$2(fragment));
                return;
            }
            return;
        }
        FlipboardActivity flipboardActivity = (FlipboardActivity) fragment.getActivity();
        if (flipboardActivity != null && flipboardActivity.resumed) {
            DialogHandler.dismissDialog(flipboardActivity, "loading");
            String errorMessage = userInfo.errormessage;
            // A reply that carries no message falls back to the generic login error string.
            if (errorMessage == null) {
                errorMessage = flipboardActivity.getString(R.string.login_error_generic);
            }
            DialogHandler.showErrorDialog(flipboardActivity, null, errorMessage, false);
        }
    }

    @Override
    public final void onFailure(String error) {
        fragment.loginInProgress.set(false);
        DialogHandler.dismissDialog((FlipboardActivity) fragment.getActivity(), "loading");
        // The error code "418" shows the maintenance dialog and skips the login error dialog.
        if (error.equals("418")) {
            DialogHandler.showMaintenanceDialog((FlipboardActivity) fragment.getActivity());
            return;
        }
        FlipboardActivity flipboardActivity = (FlipboardActivity) fragment.getActivity();
        // Error dialogs are shown only to a resumed activity.
        if (flipboardActivity != null && flipboardActivity.resumed) {
            String message = flipboardActivity.getString(R.string.login_error_generic);
            // Unlike the error on the success path, this dialog has a title and passes true as its
            // last argument.
            DialogHandler.showErrorDialog(flipboardActivity, flipboardActivity.getString(R.string.login_error_title), message, true);
        }
    }
}
