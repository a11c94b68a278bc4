/*
 * User-bus handler that updates labels after the user hides an item or mutes a source. A hidden
 * item gets the message's label directly. A muted source labels every muted item in the page
 * groups and removes muted items from ungroupedItems; other message types are ignored.
 */
package flipboard.gui.section;

import flipboard.model.FeedItem;

import java.util.Iterator;

import rx.functions.Action1;

class SectionFragment$15 implements Action1<SectionFragment$UserBusMessage> {
    final SectionFragment fragment;

    SectionFragment$15(SectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(SectionFragment$UserBusMessage message) {
        if (message.type == SectionFragment$UserBusMessage$Type.ITEM_HIDDEN) {
            fragment.setItemLabel(((SectionFragment$ItemHidden) message).item, message.titleResId);
        } else if (message.type == SectionFragment$UserBusMessage$Type.SOURCE_MUTED) {
            for (Group group : fragment.groups) {
                if (group.items != null) {
                    for (FeedItem item : group.items) {
                        if (fragment.flipboardManager.user.isItemMuted(item, fragment.section.tocSection.remoteid)) {
                            fragment.setItemLabel(item, message.titleResId);
                        }
                    }
                }
            }
            // The iterator's remove deletes items during the loop without a
            // ConcurrentModificationException.
            Iterator<FeedItem> it = fragment.ungroupedItems.iterator();
            while (it.hasNext()) {
                FeedItem item = it.next();
                if (fragment.flipboardManager.user.isItemMuted(item, fragment.section.tocSection.remoteid)) {
                    it.remove();
                }
            }
        }
    }
}
