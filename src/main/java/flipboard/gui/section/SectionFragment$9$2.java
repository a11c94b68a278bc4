/*
 * Shows a prepared alert dialog under the tag "create_for_invite" in the activity's support
 * fragment manager when run. The invite flow posts it through the manager's runOnUiThread rather
 * than showing the dialog directly.
 */
package flipboard.gui.section;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.dialog.FLAlertDialogFragment;

class SectionFragment$9$2 implements Runnable {
    final SectionFragment$9 outer;

    final FLAlertDialogFragment dialogFragment;
    final FlipboardActivity activity;

    SectionFragment$9$2(SectionFragment$9 outer, FLAlertDialogFragment dialogFragment, FlipboardActivity activity) {
        this.outer = outer;

        this.dialogFragment = dialogFragment;
        this.activity = activity;
    }

    public void run() {
        dialogFragment.show(activity.getSupportFragmentManager(), "create_for_invite");
    }
}
