package flipboard.util;

import android.support.v4.app.DialogFragment;
import android.view.View;

import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;

/**
 * Confirmation handler for muting the author of val$primaryItem.
 */
final class SocialHelper$34 extends FLDialogAdapter {
    final Section val$actionSection;
    final View.OnClickListener val$listener;
    final FeedItem val$primaryItem;
    final boolean val$subscribed;

    SocialHelper$34(boolean z, FeedItem feedItem, Section section, View.OnClickListener onClickListener) {
        this.val$subscribed = z;
        this.val$primaryItem = feedItem;
        this.val$actionSection = section;
        this.val$listener = onClickListener;
    }

    @Override
    public final void onPositiveClick(DialogFragment dialogFragment) {
        User user = FlipboardManager.instance.user;
        // When subscribed, the mute is scoped to val$actionSection. Otherwise a null section is
        // passed.
        if (this.val$subscribed) {
            user.muteAuthor(this.val$primaryItem, this.val$actionSection);
        } else {
            user.muteAuthor(this.val$primaryItem, (Section) null);
        }
        // The listener is optional and is called with a null view, only after the mute.
        if (this.val$listener != null) {
            this.val$listener.onClick(null);
        }
    }
}
