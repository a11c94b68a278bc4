/*
 * Confirms flagging a feed item as inappropriate. On the positive button, it records a state
 * change on the user when the item has a sourceURL and posts an ItemHidden event with the flagged
 * message to the user's sectionBus. It then sends the flag request with SocialHelper$16$1 as
 * observer and finally calls the optional callback.
 */
package flipboard.util;

import android.support.v4.app.DialogFragment;
import android.view.View;

import flipboard.app.R;
import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.gui.section.SectionFragment$ItemHidden;
import flipboard.model.FeedItem;
import flipboard.service.Flap;
import flipboard.service.Flap$FlagRequest;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.service.User$50;

final class SocialHelper$16 extends FLDialogAdapter {
    final View.OnClickListener callback;
    final FeedItem item;
    final Section sectionForItem;

    SocialHelper$16(FeedItem feedItem, Section section, View.OnClickListener onClickListener) {
        this.item = feedItem;
        this.sectionForItem = section;
        this.callback = onClickListener;
    }

    @Override
    public final void onPositiveClick(DialogFragment fragment) {
        User socialUser = SocialHelper.flipboardManager.user;
        User user = FlipboardManager.instance.user;
        FeedItem item = this.item;
        String sourceURL = item.sourceURL;
        if (sourceURL != null) {
            user.commitStateChange(new User$50(user, sourceURL, item));
        }
        FlipboardManager.instance.user.sectionBus.post(new SectionFragment$ItemHidden(this.item, R.string.item_hidden_flagged));
        Flap flap = SocialHelper.flipboardManager.getFlap();
        SocialHelper$16$1 observer = new SocialHelper$16$1(this);
        String reportSectionId = this.item.getSectionIdToReportWhenFlagged();
        // The item's own report section id wins; only when it is null does the id fall back to the
        // remoteid of sectionForItem's tocSection, which then must not be null.
        String sectionId = reportSectionId == null ? this.sectionForItem.tocSection.remoteid : reportSectionId;
        new Flap$FlagRequest(flap, socialUser).flag(sectionId, this.item.getSocialId(), this.item.sourceURL, "inappropriate", observer);
        if (this.callback != null) {
            // The callback receives a null View, so its onClick must not depend on that argument.
            this.callback.onClick(null);
        }
    }
}
