/*
 * Listener for the unfollow confirmation dialog built in FollowButton.setFollowing. It reacts only
 * to a positive click, which unfollows the captured section for the user.
 */
package flipboard.gui;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;

class FollowButton$4 extends FLDialogAdapter {
    FollowButton$4(FollowButton followButton, Section section) {
        this.followButton = followButton;
        this.section = section;
    }

    final FollowButton followButton;
    final Section section;

    @Override
    public final void onPositiveClick(DialogFragment dialogFragment) {
        // fromSource is read when the click happens, not when the dialog was built, so a setFrom
        // call in between changes the tag sent.
        FlipboardManager.instance.user.unfollowSection(this.section, this.followButton.fromSource);
    }
}
