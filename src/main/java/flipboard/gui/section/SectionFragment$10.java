/*
 * Builds one list with any debug items first and the section's items after them, then hands it to
 * processNewItems with true as the second argument.
 */
package flipboard.gui.section;

import flipboard.model.FeedItem;

import java.util.ArrayList;
import java.util.List;

class SectionFragment$10 implements Runnable {
    final SectionFragment fragment;

    SectionFragment$10(SectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        List<FeedItem> allItems = new ArrayList<>();
        if (fragment.debugItems != null) {
            allItems.addAll(fragment.debugItems);
        }
        allItems.addAll(fragment.section.getItemsOrLoad());
        fragment.processNewItems(allItems, true);
    }
}
