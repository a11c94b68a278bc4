/*
 * Listener for the sign-in dialog that FollowButton.setFollowing shows for profile follows. A
 * positive click opens the home screen of the activity captured when the dialog was built.
 */
package flipboard.gui;

import android.support.v4.app.DialogFragment;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.util.ActivityUtil;

class FollowButton$3 extends FLDialogAdapter {
    FollowButton$3(FollowButton followButton, FlipboardActivity activity) {
        this.followButton = followButton;
        this.activity = activity;
    }

    final FollowButton followButton;
    final FlipboardActivity activity;

    @Override
    public final void onPositiveClick(DialogFragment dialogFragment) {
        ActivityUtil.openHome(this.activity);
    }
}
