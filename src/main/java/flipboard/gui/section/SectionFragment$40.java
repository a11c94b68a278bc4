/*
 * Builds the next run of page groups from the pending feed items, consuming the items it uses.
 * When no groups have been added yet, it may first add a leading group: a gift cover, a section
 * cover, the table-of-contents item for a tab root, or for a profile either its carousel item or a
 * shorter first page. It then creates up to count groups, or groups every remaining item when
 * ignoreArguments is set. Each group is both returned and appended to addedGroups; with no
 * activity it clears addingPages and returns null.
 */
package flipboard.gui.section;

import flipboard.activities.FlipboardActivity;
import flipboard.model.FeedItem;
import flipboard.toolbox.AndroidUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.functions.Func1;

class SectionFragment$40 implements Func1 {
    final SectionFragment fragment;
    final List addedGroups;
    final int count;
    final ArrayList feedItems;
    final boolean ignoreArguments;
    final ArrayList itemsSkippedByGrouper;

    SectionFragment$40(SectionFragment sectionFragment, int i, List list, ArrayList arrayList, boolean z, ArrayList arrayList2) {
        this.fragment = sectionFragment;
        this.count = i;
        this.addedGroups = list;
        this.feedItems = arrayList;
        this.ignoreArguments = z;
        this.itemsSkippedByGrouper = arrayList2;
    }

    @Override
    public Object call(Object obj) {
        Group group = null;
        FlipboardActivity flipboardActivity = (FlipboardActivity) this.fragment.getActivity();
        if (flipboardActivity != null) {
            ArrayList arrayList = new ArrayList(this.count);
            if (this.addedGroups.isEmpty()) {
                // Order of precedence: gift cover, then section cover, then tab root, then
                // profile; if none applies there is no leading group.
                if (this.fragment.section.giftCoverItem != null) {
                    group = Grouper.createCoverGroup(this.fragment.section, this.fragment.section.giftCoverItem, Group.Type.GIFT_COVER);
                } else if (this.fragment.section.hasCoverItem()) {
                    this.fragment.lastCoverItem = this.fragment.section.coverItem;
                    group = Grouper.createCoverGroup(this.fragment.section, this.fragment.lastCoverItem, Group.Type.SECTION_COVER);
                    // The cover item is removed from feedItems so it does not also appear on a
                    // regular page.
                    this.feedItems.remove(this.fragment.lastCoverItem);
                } else if (this.fragment.tabRoot) {
                    group = Grouper.createItemGroup(this.fragment.section, this.fragment.section.tocItem);
                } else if (this.fragment.section.isProfile()) {
                    if (this.fragment.section.hasCarouselItem()) {
                        this.fragment.currentCoverItem = this.fragment.section.carouselItem;
                        group = Grouper.createItemGroup(this.fragment.section, this.fragment.currentCoverItem);
                        this.feedItems.remove(this.fragment.currentCoverItem);
                    } else {
                        // This page is given 280dp less height than usual, e.g. a 1200 px page at
                        // 3x density leaves 1200 - 840 = 360 px for items.
                        group = Grouper.createNextGroup(this.fragment.section, this.feedItems, this.addedGroups, Collections.emptyList(), this.fragment.getPageWidth(), this.fragment.getPageHeight() - AndroidUtil.dpToPx(this.fragment.getActivity(), 280.0f), false);
                    }
                }
                if (group != null) {
                    arrayList.add(group);
                    this.addedGroups.add(group);
                }
            }
            // The loop always stops once feedItems is empty; ignoreArguments only lifts the limit
            // set by count.
            for (int i = 0; (i < this.count || this.ignoreArguments) && this.feedItems.size() > 0; i++) {
                // A group item is expanded into several groups, all counting toward count, and is
                // removed whether or not any were made; e.g. with count 3, an expansion to 2
                // groups moves i from 0 to 3 and ends the loop.
                if (this.feedItems.get(0) != null && ((FeedItem) this.feedItems.get(0)).isGroup()) {
                    List<Group> expandedGroups = Grouper.expandGroupItem(this.fragment.section, (FeedItem) this.feedItems.get(0), this.addedGroups, this.fragment.getPageWidth(), this.fragment.getPageHeight());
                    if (!expandedGroups.isEmpty()) {
                        this.addedGroups.addAll(expandedGroups);
                        arrayList.addAll(expandedGroups);
                        i += expandedGroups.size();
                    }
                    this.feedItems.remove(0);
                } else {
                    Group nextGroup = Grouper.createNextGroup(this.fragment.section, this.feedItems, this.addedGroups, this.itemsSkippedByGrouper, this.fragment.getPageWidth(), this.fragment.getPageHeight(), false);
                    // A null from createNextGroup means no further group can be formed, so the
                    // groups built so far are returned.
                    if (nextGroup == null) {
                        return arrayList;
                    }
                    arrayList.add(nextGroup);
                    this.addedGroups.add(nextGroup);
                }
            }
            return arrayList;
        }
        this.fragment.addingPages.set(false);
        return null;
    }
}
