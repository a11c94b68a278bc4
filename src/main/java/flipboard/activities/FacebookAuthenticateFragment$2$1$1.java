/*
 * Listener for the service notice shown after the Facebook account is added. When the notice is
 * dismissed it completes the login through finishLogin, using the activity captured at creation.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.FLDialogAdapter;

class FacebookAuthenticateFragment$2$1$1 extends FLDialogAdapter {
    final FacebookAuthenticateFragment$2$1 owner;
    final FlipboardActivity activity;

    FacebookAuthenticateFragment$2$1$1(FacebookAuthenticateFragment$2$1 parent, FlipboardActivity flipboardActivity) {
        owner = parent;
        activity = flipboardActivity;
    }

    @Override
    public final void onDismiss(DialogFragment dialogFragment) {
        owner.owner.finishLogin(activity);
    }
}
