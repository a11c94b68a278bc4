/*
 * Decides how to present an invite once the fragment's activity is resumed. A first-run user is
 * redirected to the flavor screen with a flag asking it to show the invite dialog, and this
 * activity is finished. A user who needs an account gets a sign-in dialog wired to
 * SectionFragment$9$1 and shown through SectionFragment$9$2. Anyone else gets an accept prompt
 * wired to SectionFragment$9$3. The nested listeners reach the invite and the fragment back
 * through this object's fields.
 */
package flipboard.gui.section;

import android.content.Context;
import android.content.Intent;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.model.Invite;
import flipboard.service.FlipboardManager;
import flipboard.service.User;
import flipboard.toolbox.Format;
import flipboard.util.ActivityUtil;

class SectionFragment$9 implements Runnable {
    final SectionFragment fragment;

    final Invite invite;

    SectionFragment$9(SectionFragment fragment, Invite invite) {
        this.fragment = fragment;

        this.invite = invite;
    }

    public void run() {
        FlipboardActivity activity = (FlipboardActivity) fragment.getActivity();
        // If the fragment has no activity or the activity is not resumed, the run does nothing, so
        // no dialog or redirect happens for a paused or detached screen.
        if (activity != null && activity.resumed) {
            FlipboardManager manager = fragment.flipboardManager;
            User user = manager.user;
            if (User.shouldShowFirstRun()) {
                FlipboardManager.instance.sharedPreferences.edit().putBoolean("show_firstlaunch_smartlink_message", false).apply();
                Intent intent = ActivityUtil.createFlavorIntent((Context) activity);
                // REORDER_TO_FRONT brings an existing instance of the target activity forward
                // instead of stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("extra_show_invite_dialog", true);
                activity.startActivity(intent);
                activity.finish();
            } else if (user.needsFlipboardAccount()) {
                FLAlertDialogFragment dialog = new FLAlertDialogFragment();
                dialog.setTitle(R.string.invite_sign_in_title);
                dialog.message = Format.format(activity.getString(R.string.invite_sign_in_message), invite.title);
                dialog.setPositiveButton(R.string.invite_sign_in_button);
                dialog.setNegativeButton(R.string.button_cancel);
                dialog.listener = new SectionFragment$9$1(this, activity);
                fragment.flipboardManager.runOnUiThread(new SectionFragment$9$2(this, dialog, activity));
            } else {
                FLAlertDialogFragment dialog = new FLAlertDialogFragment();
                dialog.title = Format.format(fragment.getString(R.string.invite_accept_prompt_title), invite.authorDisplayName, invite.title);
                dialog.setPositiveButton(R.string.invite_accept_button);
                dialog.setNegativeButton(R.string.button_cancel);
                dialog.listener = new SectionFragment$9$3(this, activity);
                dialog.show(activity, "accept_invite");
            }
        }

    }
}
