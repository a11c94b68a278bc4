/*
 * Applies a batch of newly arrived items to the fragment with processNewItems, then clears the
 * section's new-items flag and confirms with a short toast.
 */
package flipboard.gui.section;

import android.widget.Toast;
import flipboard.activities.FlipboardActivity;
import flipboard.gui.FLToast;

import java.util.List;

class SectionFragment$49 implements Runnable {
    final SectionFragment fragment;
    final List newItems;

    SectionFragment$49(SectionFragment sectionFragment, List list) {
        this.fragment = sectionFragment;
        this.newItems = list;
    }

    @Override
    public void run() {
        this.fragment.processNewItems(this.newItems, true);
        this.fragment.section.setHasNewItems(false);
        FlipboardActivity flipboardActivity = (FlipboardActivity) this.fragment.getActivity();
        // The toast is skipped when no activity is attached.
        if (flipboardActivity != null) {
            FLToast.makeText(flipboardActivity, "Refreshed", Toast.LENGTH_SHORT).show();
        }
    }
}
