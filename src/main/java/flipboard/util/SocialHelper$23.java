/*
 * Click handler for a share option in a dialog. It builds a ShareRequest for the item with the
 * flap client and the current user, sends it, and reports to the given observer.
 */
package flipboard.util;

import android.content.DialogInterface;

import flipboard.model.FeedItem;
import flipboard.service.Flap$ShareRequest;
import flipboard.service.Flap$TypedResultObserver;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;

final class SocialHelper$23 implements DialogInterface.OnClickListener {
    final FeedItem item;
    final Section section;
    final Flap$TypedResultObserver typedResultObserver;

    SocialHelper$23(Section section, FeedItem feedItem, Flap$TypedResultObserver typedResultObserver) {
        this.section = section;
        this.item = feedItem;
        this.typedResultObserver = typedResultObserver;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The dialog and which arguments are not read, so this listener acts the same at whatever
        // position it sits.
        new Flap$ShareRequest(SocialHelper.flipboardManager.getFlap(), FlipboardManager.instance.user, this.item).share(this.typedResultObserver);
    }
}
