/*
 * Receives the list of items shown on a SectionPage and submits one display_item usage event for
 * each non-null item. Each event is tagged with the page's section id and partner id, plus the
 * item's own ids and source ids. For each item it also bumps the page's shared display counter
 * when one is set. For rate-me items it also increments a persisted shown count and reports it in
 * an alert event. SectionPage.onPageVisibilityChanged subscribes it after list items are expanded
 * into their referring items.
 */
package flipboard.gui.section;

import android.support.v4.util.ArrayMap;

import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.usage.UsageHelper;

import java.util.List;
import java.util.Map;

import rx.functions.Action1;

class DisplayItemAction implements Action1<List<FeedItem>> {
    final SectionPage page;

    DisplayItemAction(SectionPage page) {
        this.page = page;
    }

    @Override
    public void call(List<FeedItem> items) {
        SectionPage page = this.page;
        for (FeedItem item : items) {
            if (item != null) {
                // The source dictionary uses the id and service of the primary item's original,
                // while item_id, url and item_partner_id come from the outer item itself.
                FeedItem primary = item.getPrimaryItem();
                FeedItem original = primary.getOriginal();
                UsageEvent.EventAction action = UsageEvent.EventAction.display_item;
                if (original == primary) {
                    original = primary;
                }
                String originalId = original.id;
                String originalPartnerId = original.service;
                Map<String, String> sourceDict = new ArrayMap<>();
                sourceDict.put("id", originalId);
                sourceDict.put("serviceId", originalPartnerId);
                UsageEvent.create(action, UsageEvent.EventCategory.section)
                        .set(UsageEvent.CommonEventData.section_id, page.section.tocSection.remoteid)
                        .set(UsageEvent.CommonEventData.partner_id, page.section.meta.partnerId)
                        .set(UsageEvent.CommonEventData.server_properties, item.getAdditionalUsage())
                        .set(UsageEvent.CommonEventData.item_type, item.type)
                        .set(UsageEvent.CommonEventData.item_id, item.id)
                        .set(UsageEvent.CommonEventData.url, item.sourceURL)
                        .set(UsageEvent.CommonEventData.item_partner_id, item.getPartnerID())
                        .set(UsageEvent.CommonEventData.source, sourceDict)
                        .set(UsageEvent.CommonEventData.method, UsageHelper.getUsageMethod(item.getPrimaryItem()))
                        .submit();

                if (page.itemDisplayedCounter != null) {
                    page.itemDisplayedCounter.incrementAndGet();
                }
                if (item.isRateMe()) {
                    // The count is read, incremented and written back, so it records how many
                    // times a rate-me item was displayed: starting from the default 0, the first
                    // display submits number_items 1 and stores 1.
                    int count = FlipboardManager.instance.sharedPreferences.getInt("rate_me_shown_count", 0);
                    count++;
                    UsageEvent event = UsageEvent.create(UsageEvent.EventAction.enter, UsageEvent.EventCategory.alert);
                    event.set(UsageEvent.CommonEventData.type, "rate_app");
                    event.set(UsageEvent.CommonEventData.number_items, count);
                    event.submit();
                    FlipboardManager.instance.sharedPreferences.edit().putInt("rate_me_shown_count", count).apply();
                }
            }
        }
    }
}
