/*
 * Observer for one commentary request. It forwards the result or failure to an optional caller
 * observer, then looks up each returned item's local object by id and posts an activity update for
 * it to the UI thread. Each update carries an expiry time built from the request time and the
 * item's ttl.
 */
package flipboard.service;

import flipboard.model.CommentaryResult;
import flipboard.model.HasCommentaryItem;

import java.util.Iterator;
import java.util.Map;

class FlipboardManager$13 implements Flap$CommentaryObserver {
    final FlipboardManager manager;
    final Flap$CommentaryObserver observer;
    /**
     * Maps item id to the local object that gets the update; ids the server returns that are
     * missing here are logged and skipped.
     */
    final Map itemMap;
    /**
     * Millisecond time base for the expiry; ttl is converted to milliseconds before being added to
     * it.
     */
    final long requestTime;

    FlipboardManager$13(FlipboardManager flipboardManager, Flap$CommentaryObserver commentaryObserver, Map map, long requestTime) {
        this.manager = flipboardManager;
        this.observer = commentaryObserver;
        this.itemMap = map;
        this.requestTime = requestTime;
    }

    @Override
    public final void onSuccess(Object message) {
        CommentaryResult result = (CommentaryResult) message;
        // The caller observer is notified before validation, so it also receives null results and
        // results with no items.
        if (this.observer != null) {
            this.observer.onSuccess(result);
        }
        if (result == null || result.items == null) {
            FlipboardManager.log.info("invalid result", new Object[0]);
            return;
        }
        FlipboardManager.log.debug("result %s", result.items);
        Iterator iterator = result.items.iterator();
        while (iterator.hasNext()) {
            CommentaryResult.Item item = (CommentaryResult.Item) iterator.next();
            HasCommentaryItem hasItem = (HasCommentaryItem) this.itemMap.get(item.id);
            if (hasItem == null) {
                FlipboardManager.log.warn("Null item for %s", item.id);
            } else {
                // Example: ttl 300 and requestTime 1,000,000 give an expiry of 1,300,000.
                long cacheTime = (item.ttl * 1000) + this.requestTime;
                // The result arrives on a network thread; the items' observers update views.
                this.manager.runOnUiThread(() -> hasItem.setActivity(item, Long.valueOf(cacheTime)));
            }
        }
    }

    @Override
    public final void onFailure(String errorMessage) {
        if (this.observer != null) {
            this.observer.onFailure(errorMessage);
        }
        FlipboardManager.log.error("Failed to get commentary: %s", errorMessage);
    }
}
