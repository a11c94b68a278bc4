/*
 * Defers a call to SocialHelper.showMuteSourceDialog with the activity, item and listener captured
 * at construction, so the dialog opens only when something executes this runnable.
 */
package flipboard.util;

import android.view.View;

import flipboard.activities.FlipboardActivity;
import flipboard.model.FeedItem;

final class SocialHelper$31 implements Runnable {
    final FlipboardActivity activity;
    final View.OnClickListener listener;
    final FeedItem item;

    SocialHelper$31(FlipboardActivity flipboardActivity, FeedItem feedItem, View.OnClickListener onClickListener) {
        this.activity = flipboardActivity;
        this.item = feedItem;
        this.listener = onClickListener;
    }

    @Override
    public final void run() {
        SocialHelper.showMuteSourceDialog(this.activity, this.item, this.listener);
    }
}
