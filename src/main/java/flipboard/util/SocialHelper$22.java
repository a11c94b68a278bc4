/*
 * Observes a share request for an item. On success it logs and submits a share usage event,
 * categorized as section or item by isSection and tagged with navFrom. If the service has a
 * past-tense alert title, it then hands SocialHelper$22$1 to the UI thread to show that title and
 * mark the item shared. On failure it logs the error and shows the service's share-failed message
 * as an error toast.
 */
package flipboard.util;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.FLToast;
import flipboard.gui.SocialFormatter;
import flipboard.model.ConfigService;
import flipboard.model.FeedItem;
import flipboard.service.Flap$TypedResultObserver;
import flipboard.service.Section;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.toolbox.usage.UsageEvent.CommonEventData;
import flipboard.toolbox.usage.UsageEvent.EventAction;
import flipboard.toolbox.usage.UsageEvent.EventCategory;
import flipboard.usage.UsageHelper;

final class SocialHelper$22 implements Flap$TypedResultObserver {
    final FlipboardActivity activity;
    final FeedItem item;
    final String navFrom;
    final ConfigService service;
    final Section section;

    SocialHelper$22(FeedItem feedItem, Section section, String str, ConfigService configService, FlipboardActivity flipboardActivity) {
        this.item = feedItem;
        this.section = section;
        this.navFrom = str;
        this.service = configService;
        this.activity = flipboardActivity;
    }

    @Override
    public final void onSuccess(Object o) {
        SocialHelper.log.info("successfully shared %6s", this.item.id);
        FeedItem feedItem = this.item;
        UsageEvent shareEvent = UsageHelper.createEvent(feedItem.isSection() ? UsageEvent.EventCategory.section : UsageEvent.EventCategory.item, UsageEvent.EventAction.share, this.section, this.item, null);
        shareEvent.set(UsageEvent.CommonEventData.nav_from, this.navFrom);
        shareEvent.submit();
        String pastTenseTitle = this.service.pastTenseShareAlertTitle();
        // When the title is null, neither the toast nor setShared happens, so the item stays
        // unmarked even though the share succeeded.
        if (pastTenseTitle != null) {
            SocialHelper.flipboardManager.runOnUiThread(new SocialHelper$22$1(this, pastTenseTitle));
        }
    }

    @Override
    public final void onFailure(String error) {
        SocialHelper.log.warn("failed to share %s: %s", this.item.id, error);
        FLToast.showError(this.activity, SocialFormatter.getShareFailedMessage(this.activity, this.service));
    }
}
