/*
 * Runnable that tells the activity the item changed by calling onFeedItemUpdated; the activity
 * must be a FeedActivity, or the cast in run throws ClassCastException.
 */
package flipboard.util;

import flipboard.activities.FeedActivity;
import flipboard.activities.FlipboardActivity;
import flipboard.model.FeedItem;

final class SocialHelper$19 implements Runnable {
    final FlipboardActivity activity;
    final FeedItem item;

    SocialHelper$19(FlipboardActivity flipboardActivity, FeedItem feedItem) {
        this.activity = flipboardActivity;
        this.item = feedItem;
    }

    @Override
    public final void run() {
        ((FeedActivity) this.activity).onFeedItemUpdated(this.item);
    }
}
