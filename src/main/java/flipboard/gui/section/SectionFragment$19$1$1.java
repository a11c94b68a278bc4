/*
 * Runnable that shows the maintenance dialog on the fragment's activity, which must be a
 * FlipboardActivity or the cast throws.
 */
package flipboard.gui.section;

import flipboard.activities.FlipboardActivity;
import flipboard.service.DialogHandler;

class SectionFragment$19$1$1 implements Runnable {
    final SectionFragment$19$1 parent;

    SectionFragment$19$1$1(SectionFragment$19$1 parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        DialogHandler.showMaintenanceDialog((FlipboardActivity) parent.parent.fragment.getActivity());
    }
}
