/*
 * Runnable that shows the given dialog under the tag accept_invite, but only if the activity is
 * resumed when it runs; otherwise nothing is shown.
 */
package flipboard.gui.section;

import flipboard.gui.dialog.FLAlertDialogFragment;

class SectionFragment$13$3 implements Runnable {
    final SectionFragment$13 parent;
    final FLAlertDialogFragment dialog;

    SectionFragment$13$3(SectionFragment$13 parent, FLAlertDialogFragment dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        if (parent.activity.resumed) {
            dialog.show(parent.activity.getSupportFragmentManager(), "accept_invite");
        }
    }
}
