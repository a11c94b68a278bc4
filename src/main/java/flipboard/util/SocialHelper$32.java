package flipboard.util;

import android.view.View;

import flipboard.activities.FlipboardActivity;
import flipboard.model.FeedItem;
import flipboard.service.Section;

/**
 * Deferred action that opens the mute dialog for val$section.
 */
final class SocialHelper$32 implements Runnable {
    final FlipboardActivity val$activity;
    final View.OnClickListener val$listener;
    final Section val$section;
    final FeedItem val$item;

    SocialHelper$32(FlipboardActivity flipboardActivity, Section section, FeedItem feedItem, View.OnClickListener onClickListener) {
        this.val$activity = flipboardActivity;
        this.val$section = section;
        this.val$item = feedItem;
        this.val$listener = onClickListener;
    }

    @Override
    public final void run() {
        // Muting acts on the primary item returned by getPrimaryItem, not on the captured item
        // directly.
        SocialHelper.showMuteDialog(this.val$activity, this.val$section, this.val$item.getPrimaryItem(), this.val$listener);
    }
}
