/*
 * Receives the typed result of a request that saves item to destination, keeping the item, config,
 * activity, share title and destination given at construction. Success and failure each queue a
 * runnable built around this observer.
 */
package flipboard.util;

import flipboard.activities.FlipboardActivity;
import flipboard.model.ConfigService;
import flipboard.model.FeedItem;
import flipboard.service.Flap$TypedResultObserver;

/**
 * Result observer for saving an item to destination. Both outcomes hand their follow-up to
 * flipboardManager.runOnUiThread instead of running it inside the callback.
 */
final class SocialHelper$27 implements Flap$TypedResultObserver {
    /**
     * The nested runnables get this observer, so these five final fields, set once in the
     * constructor, are the state they can read.
     */
    final FeedItem item;
    final ConfigService configService;
    final FlipboardActivity activity;
    final String shareTitle;
    final String destination;

    SocialHelper$27(FeedItem feedItem, ConfigService service, FlipboardActivity flipboardActivity, String str, String str2) {
        this.item = feedItem;
        this.configService = service;
        this.activity = flipboardActivity;
        this.shareTitle = str;
        this.destination = str2;
    }

    @Override
    public final void onSuccess(Object object) {
        SocialHelper.flipboardManager.runOnUiThread(new SocialHelper$27$1(this));
    }

    @Override
    public final void onFailure(String str) {
        // The warning is logged on the callback's own thread before the UI follow-up is queued.
        // The destination, source URL and error text fill the three placeholders in order.
        SocialHelper.log.warn("failed to save item to %s [%s]: %s", this.destination, this.item.sourceURL, str);
        SocialHelper.flipboardManager.runOnUiThread(new SocialHelper$27$2(this));
    }
}
