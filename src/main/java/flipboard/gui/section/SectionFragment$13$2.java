/*
 * Listener for the invite-accepted dialog whose behavior depends on whether the current user owns
 * the section.
 */
package flipboard.gui.section;

import android.support.v4.app.DialogFragment;

import flipboard.app.flipping.FlipTransitionViews;
import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.service.FlipboardManager;
import flipboard.util.ActivityUtil;

class SectionFragment$13$2 extends FLDialogAdapter {
    final SectionFragment$13 parent;

    SectionFragment$13$2(SectionFragment$13 parent) {
        this.parent = parent;
    }

    @Override
    public final void onDismiss(DialogFragment dialog) {
        // For an owner, closing the dialog redraws the flip pages starting at index 0, if the flip
        // views still exist.
        if (parent.fragment.section.isOwnedBy(FlipboardManager.instance.user)) {
            FlipTransitionViews fv = parent.fragment.flipViews;
            if (fv != null) {
                fv.refreshViewsFrom(0);
            }
        }
    }

    @Override
    public final void onPositiveClick(DialogFragment dialog) {
        // Only a non-owner gets the default positive handling, followed by the contributor hint
        // for the invite's title with "invite" as its last argument.
        if (!parent.fragment.section.isOwnedBy(FlipboardManager.instance.user)) {
            super.onPositiveClick(dialog);
            ActivityUtil.openContributorHint(parent.activity, parent.invite.title, "invite");
        }
    }
}
