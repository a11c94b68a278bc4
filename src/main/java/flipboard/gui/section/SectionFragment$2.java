/*
 * Long-press tuning handler that runs the action of the first visible action button in the item's
 * view, passing layout_long_click as the source.
 */
package flipboard.gui.section;

import android.view.View;

import flipboard.activities.ItemOptionsSheet;
import flipboard.app.R;
import flipboard.model.FeedItem;
import flipboard.util.FlipboardUtil;

class SectionFragment$2 implements ItemOptionsSheet.OnTuningMenuClickedListener {
    final SectionFragment fragment;
    final View view;
    final FeedItem item;

    SectionFragment$2(SectionFragment fragment, View view, FeedItem item) {
        this.fragment = fragment;
        this.view = view;
        this.item = item;
    }

    @Override
    public final void onTuningMenuClicked() {
        // Buttons are tried in this order, so share wins over save, save over comment and so on;
        // at most one action runs.
        int[] actionButtons = new int[]{R.id.og_meta_share, R.id.og_meta_save, R.id.og_meta_comment, R.id.og_meta_like, R.id.og_meta_web, R.id.og_meta_flip};
        int length = actionButtons.length;
        int i = 0;
        while (i < length) {
            View actionButton = view.findViewById(actionButtons[i]);
            // Missing or hidden buttons are skipped, and if none is visible nothing is tracked.
            if (actionButton == null || actionButton.getVisibility() != View.VISIBLE) {
                i++;
            } else {
                FlipboardUtil.performItemAction(fragment.section, item, actionButton, "layout_long_click");
                return;
            }
        }
    }
}
