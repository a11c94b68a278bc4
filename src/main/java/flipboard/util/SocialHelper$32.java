/*
 * Captures an activity, section, feed item and click listener, and when run passes them on to
 * SocialHelper.showMuteDialog.
 */
package flipboard.util;

import android.view.View;

import flipboard.activities.FlipboardActivity;
import flipboard.model.FeedItem;
import flipboard.service.Section;

/**
 * Deferred action that opens the mute dialog for section.
 */
final class SocialHelper$32 implements Runnable {
    final FlipboardActivity activity;
    final View.OnClickListener listener;
    final Section section;
    final FeedItem item;

    SocialHelper$32(FlipboardActivity flipboardActivity, Section section, FeedItem feedItem, View.OnClickListener onClickListener) {
        this.activity = flipboardActivity;
        this.section = section;
        this.item = feedItem;
        this.listener = onClickListener;
    }

    @Override
    public final void run() {
        // The dialog receives the item's primary item rather than the captured item, so
        // showMuteDialog sees whatever getPrimaryItem returns.
        SocialHelper.showMuteDialog(this.activity, this.section, this.item.getPrimaryItem(), this.listener);
    }
}
