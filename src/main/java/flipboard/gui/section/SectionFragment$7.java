/*
 * Fetches the section's new items when run and passes them to the fragment's processNewItems with
 * the stored animate flag. If the section returns null, nothing happens.
 */
package flipboard.gui.section;

import flipboard.model.FeedItem;

import java.util.List;

class SectionFragment$7 implements Runnable {
    final SectionFragment fragment;

    final boolean animate;

    SectionFragment$7(SectionFragment fragment, boolean animate) {
        this.fragment = fragment;

        this.animate = animate;
    }

    public void run() {
        List<FeedItem> list = fragment.section.getNewItems();
        if (list != null) {
            SectionFragment sectionFragment = fragment;
            sectionFragment.processNewItems(list, animate);
        }
    }
}
