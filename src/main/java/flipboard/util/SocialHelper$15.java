/*
 * Dialog listener whose positive button opens account creation with s, because loggedIn is fixed
 * at false. finishOnCancel is also false, so cancelling leaves the activity running and the
 * openHome branch is not taken.
 */
package flipboard.util;

import android.support.v4.app.DialogFragment;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.dialog.FLDialogAdapter;

final class SocialHelper$15 extends FLDialogAdapter {
    final FlipboardActivity activity;
    final boolean finishOnCancel = false;
    final boolean loggedIn = false;
    final String s;

    SocialHelper$15(FlipboardActivity flipboardActivity, String str) {
        this.activity = flipboardActivity;
        this.s = str;
    }

    @Override
    public final void onPositiveClick(DialogFragment fragment) {
        if (this.loggedIn) {
            ActivityUtil.openHome(this.activity);
        } else {
            ActivityUtil.openCreateAccount(this.activity, this.s);
        }
    }

    @Override
    public final void onCancel(DialogFragment fragment) {
        if (this.finishOnCancel) {
            this.activity.finish();
        }
    }
}
