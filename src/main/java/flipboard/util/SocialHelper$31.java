package flipboard.util;

import android.view.View;

import flipboard.activities.FlipboardActivity;
import flipboard.model.FeedItem;

/**
 * Deferred action that opens the mute-source dialog for the captured item. The listener is passed
 * through unchanged.
 */
final class SocialHelper$31 implements Runnable {
    final FlipboardActivity val$activity;
    final View.OnClickListener val$listener;
    final FeedItem val$item;

    SocialHelper$31(FlipboardActivity flipboardActivity, FeedItem feedItem, View.OnClickListener onClickListener) {
        this.val$activity = flipboardActivity;
        this.val$item = feedItem;
        this.val$listener = onClickListener;
    }

    @Override
    public final void run() {
        SocialHelper.showMuteSourceDialog(this.val$activity, this.val$item, this.val$listener);
    }
}
