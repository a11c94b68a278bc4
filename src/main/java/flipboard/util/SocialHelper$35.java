/*
 * On the positive button, reads the current user and the item's sourceDomain and commits a state
 * change built from them. It then queues a second user task on the UI thread and finally calls the
 * optional listener.
 */
package flipboard.util;

import android.support.v4.app.DialogFragment;
import android.view.View;

import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.service.User;
import flipboard.service.User$46;
import flipboard.service.User$47;

/**
 * Confirmation handler that mutes the source domain of primaryItem.
 */
final class SocialHelper$35 extends FLDialogAdapter {
    final View.OnClickListener listener;
    final FeedItem primaryItem;

    SocialHelper$35(FeedItem feedItem, View.OnClickListener onClickListener) {
        this.primaryItem = feedItem;
        this.listener = onClickListener;
    }

    @Override
    public final void onPositiveClick(DialogFragment dialogFragment) {
        User user = FlipboardManager.instance.user;
        String str = this.primaryItem.sourceDomain;
        // The commit call returns before the UI-thread task is queued, so that task is always
        // scheduled after it.
        user.commitStateChange(new User$46(user, str));
        FlipboardManager.instance.runOnUiThread(new User$47(user));
        if (this.listener != null) {
            // Called with a null view, as in the other mute handlers.
            this.listener.onClick(null);
        }
    }
}
