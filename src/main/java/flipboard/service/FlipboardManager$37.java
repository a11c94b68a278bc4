package flipboard.service;

import flipboard.model.FeedItem;

import java.util.Collection;

/**
 * Completion of a mark-as-read request for readItems.
 */
class FlipboardManager$37 implements Flap$TypedResultObserver {
    final Collection readItems;
    final FlipboardManager manager;
    final Section section;

    FlipboardManager$37(FlipboardManager flipboardManager, Collection collection, Section section) {
        this.manager = flipboardManager;
        this.readItems = collection;
        this.section = section;
    }

    @Override
    public final void onSuccess(Object response) {
        for (FeedItem item : (Collection<FeedItem>) this.readItems) {
            // Only the ids that were sent are removed. Items queued during the request stay
            // pending and start another pass below.
            this.manager.pendingReadItems.remove(item.id);
        }
        // Cleared before the follow-up markSectionRead call.
        this.manager.markingRead.set(false);
        if (this.manager.pendingReadItems.size() > 0) {
            this.manager.markItemRead(this.section, (FeedItem) null);
        }
    }

    @Override
    public final void onFailure(String errorMessage) {
        FlipboardManager.log.warn("failed to mark %d items as read", Integer.valueOf(this.readItems.size()));
        // On failure the items stay in pendingReadItems. No retry is started here.
        this.manager.markingRead.set(false);
    }
}
