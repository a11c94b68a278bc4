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
 * Confirmation handler that mutes the source domain of val$primaryItem.
 */
final class SocialHelper$35 extends FLDialogAdapter {
    final View.OnClickListener val$listener;
    final FeedItem val$primaryItem;

    SocialHelper$35(FeedItem feedItem, View.OnClickListener onClickListener) {
        this.val$primaryItem = feedItem;
        this.val$listener = onClickListener;
    }

    @Override
    public final void onPositiveClick(DialogFragment dialogFragment) {
        User user = FlipboardManager.instance.user;
        String str = this.val$primaryItem.sourceDomain;
        // The state change is committed first, then User$47 is posted. The optional listener is
        // called last, with a null view.
        user.commitStateChange(new User$46(user, str));
        FlipboardManager.instance.runOnUiThread(new User$47(user));
        if (this.val$listener != null) {
            this.val$listener.onClick(null);
        }
    }
}
