/*
 * Listener for the accept-invite prompt. A positive click accepts the invite through the fragment
 * and sets accepted; a dismissal without that flag finishes the activity unless the section is a
 * public magazine.
 */
package flipboard.gui.section;

import android.support.v4.app.DialogFragment;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.dialog.FLDialogAdapter;

class SectionFragment$9$3 extends FLDialogAdapter {
    final SectionFragment$9 outer;

    final FlipboardActivity activity;

    public boolean accepted;
    SectionFragment$9$3(SectionFragment$9 outer, FlipboardActivity activity) {
        super();
        this.outer = outer;

        this.activity = activity;
    }

    @Override
    public final void onPositiveClick(DialogFragment dialogFragment) {
        outer.fragment.acceptInvite(outer.invite);
        accepted = true;
    }

    @Override
    public final void onDismiss(DialogFragment dialogFragment) {
        if (!accepted && !outer.fragment.section.isPublicMagazine()) {
            activity.finish();
        }
    }
}
