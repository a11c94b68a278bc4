/*
 * Observes a request that removes an item from a magazine. Both outcomes are logged at debug level
 * and then handed to runOnUiThread. Success posts the hidden-item event through SocialHelper$20$1,
 * and failure shows a toast through SocialHelper$20$2.
 */
package flipboard.util;

import flipboard.activities.FlipboardActivity;
import flipboard.model.FeedItem;
import flipboard.service.Flap$TypedResultObserver;
import flipboard.service.FlipboardManager;

import java.util.Map;

final class SocialHelper$20 implements Flap$TypedResultObserver {
    final FlipboardActivity activity;
    final FeedItem item;

    SocialHelper$20(FeedItem feedItem, FlipboardActivity flipboardActivity) {
        this.item = feedItem;
        this.activity = flipboardActivity;
    }

    @Override
    public final void onSuccess(Object o) {
        // The result is cast to Map for the log, so a non-Map result throws ClassCastException
        // before the event is posted.
        ShareHelper.log.debug("item succesfully removed from magazine: %s", (Map) o);
        FlipboardManager.instance.runOnUiThread(new SocialHelper$20$1(this));
    }

    @Override
    public final void onFailure(String error) {
        ShareHelper.log.debug("failure removing item from magazine: %s", error);
        SocialHelper.flipboardManager.runOnUiThread(new SocialHelper$20$2(this));
    }
}
