package flipboard.gui.notifications;

import android.widget.ImageView;
import android.widget.LinearLayout;

import flipboard.gui.FLMediaView;
import flipboard.gui.FLTextIntf;
import flipboard.gui.FLTextView;

/**
 * The views of a notification row, kept as the row's tag so a recycled row is bound without
 * looking them up again.
 */
class NotificationsAdapter$ViewHolderNotification {
    ImageView avatarImage;
    FLTextIntf text;
    FLTextIntf date;
    FLMediaView mediaView;
    LinearLayout commentFooter;
    FLTextView commentText;
    ImageView commentIcon;
}
