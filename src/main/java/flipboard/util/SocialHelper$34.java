/*
 * Holds the subscription flag, item, section and listener given at construction, and acts only on
 * the dialog's positive button. There it asks the current user from FlipboardManager.instance to
 * mute the item's author, then notifies the listener if there is one.
 */
package flipboard.util;

import android.support.v4.app.DialogFragment;
import android.view.View;

import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;

/**
 * Confirmation handler for muting the author of primaryItem.
 */
final class SocialHelper$34 extends FLDialogAdapter {
    final Section actionSection;
    final View.OnClickListener listener;
    final FeedItem primaryItem;
    final boolean subscribed;

    SocialHelper$34(boolean z, FeedItem feedItem, Section section, View.OnClickListener onClickListener) {
        this.subscribed = z;
        this.primaryItem = feedItem;
        this.actionSection = section;
        this.listener = onClickListener;
    }

    @Override
    public final void onPositiveClick(DialogFragment dialogFragment) {
        // The user is read when the button is pressed, not when the handler is built, so the mute
        // applies to whoever is signed in at that moment.
        User user = FlipboardManager.instance.user;
        // When subscribed, the mute is scoped to actionSection. Otherwise a null section is
        // passed.
        if (this.subscribed) {
            user.muteAuthor(this.primaryItem, this.actionSection);
        } else {
            user.muteAuthor(this.primaryItem, (Section) null);
        }
        // The listener is optional and is called with a null view, so an implementation cannot
        // rely on its argument.
        if (this.listener != null) {
            this.listener.onClick(null);
        }
    }
}
