/*
 * Listener for the invite sign-in dialog. A positive click starts account creation for the invite,
 * and a negative click finishes the activity unless the section is a public magazine.
 */
package flipboard.gui.section;

import android.content.Intent;
import android.support.v4.app.DialogFragment;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.util.ActivityUtil;

class SectionFragment$9$1 extends FLDialogAdapter {
    final SectionFragment$9 outer;

    final FlipboardActivity activity;

    SectionFragment$9$1(SectionFragment$9 outer, FlipboardActivity activity) {
        super();
        this.outer = outer;

        this.activity = activity;
    }

    @Override
    public final void onPositiveClick(DialogFragment dialogFragment) {
        // The invite's string form and the "invite" source go into the account intent, and the
        // result returns to the activity under request code 7737.
        Intent intent = ActivityUtil.createAccountIntent(activity, false, outer.invite.toString(), "invite");
        activity.startActivityForResult(intent, 7737);
    }

    @Override
    public final void onNegativeClick(DialogFragment dialogFragment) {
        if (!outer.fragment.section.isPublicMagazine()) {
            activity.finish();
        }
    }
}
