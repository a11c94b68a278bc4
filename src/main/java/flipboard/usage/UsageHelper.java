package flipboard.usage;

import android.util.DisplayMetrics;

import flipboard.app.FlipboardApplication;
import flipboard.model.Ad;
import flipboard.model.FeedItem;
import flipboard.service.Section;
import flipboard.toolbox.usage.UsageEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the usage events the screens send: what was done, in which section, to which item and
 * through which service. The caller adds its own fields and submits the event.
 */
public class UsageHelper {
    /**
     * Last size reported for each kind of screen, so a size goes out once until it changes.
     */
    private static final Map<String, String> reportedSizes = new HashMap<>();

    public static UsageEvent createEvent(UsageEvent.EventCategory category, UsageEvent.EventAction action, Section section, FeedItem item, String service) {
        UsageEvent event = createEvent(category, action, section, service);
        if (item != null) {
            event.set(UsageEvent.CommonEventData.item_id, item.id);
            event.set(UsageEvent.CommonEventData.item_type, item.type);
            event.set(UsageEvent.CommonEventData.url, item.getSourceURL());
            if (item.partnerID != null) {
                event.set(UsageEvent.CommonEventData.item_partner_id, item.partnerID);
            }
        }
        return event;
    }

    public static UsageEvent createEvent(UsageEvent.EventCategory category, UsageEvent.EventAction action, Section section, String url, String service) {
        UsageEvent event = createEvent(category, action, section, service);
        if (url != null) {
            event.set(UsageEvent.CommonEventData.url, url);
        }
        return event;
    }

    private static UsageEvent createEvent(UsageEvent.EventCategory category, UsageEvent.EventAction action, Section section, String service) {
        UsageEvent event = UsageEvent.create(action, category);
        if (section != null) {
            event.set(UsageEvent.CommonEventData.section_id, section.tocSection.remoteid);
            if (section.meta != null && section.meta.partnerId != null) {
                event.set(UsageEvent.CommonEventData.partner_id, section.meta.partnerId);
            }
        }
        if (service != null) {
            event.set(UsageEvent.CommonEventData.target_id, service);
        }
        return event;
    }

    /**
     * A tap on a control that has no item or section of its own, named by type.
     */
    public static UsageEvent createEvent(String type) {
        return UsageEvent.create(UsageEvent.EventAction.tap, UsageEvent.EventCategory.general)
                .set(UsageEvent.CommonEventData.type, type);
    }

    /**
     * Content shared into the app to be flipped.
     */
    public static UsageEvent createShareEvent(String navFrom) {
        return UsageEvent.create(UsageEvent.EventAction.share, UsageEvent.EventCategory.item)
                .set(UsageEvent.CommonEventData.nav_from, navFrom);
    }

    public static UsageEvent createTapFlipEvent(String navFrom) {
        return UsageEvent.create(UsageEvent.EventAction.tap_flip, UsageEvent.EventCategory.item)
                .set(UsageEvent.CommonEventData.nav_from, navFrom);
    }

    /**
     * The size in pixels and the density of the screen an ad would fill, for the kind of screen
     * given; null when that size was reported already.
     */
    public static UsageEvent createSizeEvent(int width, int height, String type) {
        String size = width + "x" + height;
        synchronized (reportedSizes) {
            if (size.equals(reportedSizes.get(type))) {
                return null;
            }
            reportedSizes.put(type, size);
        }
        DisplayMetrics metrics = FlipboardApplication.instance.getResources().getDisplayMetrics();
        return UsageEvent.create(UsageEvent.EventAction.ad_screen_size, UsageEvent.EventCategory.general)
                .set(UsageEvent.CommonEventData.type, type)
                .set("width", width)
                .set("height", height)
                .set("ppi", metrics.densityDpi);
    }

    public static String getAdType(Ad ad) {
        return ad != null ? ad.ad_type : null;
    }

    /**
     * The nav_from value for a launch source: a push notification reports as push_notification,
     * every other source as itself.
     */
    public static String getNavFrom(String source) {
        if (UsageEvent.SOURCE_NOTIFICATION.equals(source)) {
            return UsageEvent.NAV_FROM_PUSH_NOTIFICATION;
        }
        return source;
    }

    /**
     * How an item is shown: as video, as image or as text.
     */
    public static String getUsageMethod(FeedItem item) {
        if (item == null) {
            return null;
        }
        if (item.isVideo()) {
            return "video";
        }
        return item.hasImage() ? "image" : "text";
    }
}
