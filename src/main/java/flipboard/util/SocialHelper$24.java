/*
 * Click handler for a dialog option that opens the post composer through SocialHelper.composePost
 * with the item, activity, section and navFrom captured at construction; the dialog and the
 * clicked position are not read.
 */
package flipboard.util;

import android.content.DialogInterface;

import flipboard.activities.FlipboardActivity;
import flipboard.model.FeedItem;
import flipboard.service.Section;

final class SocialHelper$24 implements DialogInterface.OnClickListener {
    final FlipboardActivity activity;
    final FeedItem item;
    final String navFrom;
    final Section section;

    SocialHelper$24(FeedItem feedItem, FlipboardActivity flipboardActivity, Section section, String str) {
        this.item = feedItem;
        this.activity = flipboardActivity;
        this.section = section;
        this.navFrom = str;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SocialHelper.composePost(this.item, this.activity, this.section, this.navFrom);
    }
}
