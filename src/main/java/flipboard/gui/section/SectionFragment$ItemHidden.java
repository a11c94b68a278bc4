package flipboard.gui.section;

import flipboard.model.FeedItem;

/**
 * Bus message: the item was hidden by the user, and its page should show the title resource in
 * its place.
 */
public class SectionFragment$ItemHidden extends SectionFragment$UserBusMessage {
    public final FeedItem item;

    public SectionFragment$ItemHidden(FeedItem item, int titleResId) {
        super(titleResId);
        this.item = item;
        this.type = SectionFragment$UserBusMessage$Type.ITEM_HIDDEN;
    }
}
