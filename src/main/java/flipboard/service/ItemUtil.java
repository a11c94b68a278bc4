/*
 * Static helpers for FeedItem: recursive validation of server items, ad-target and topic lists,
 * magazine URL rewriting for form factor and an optional proxy, and URL preloading.
 * downloadItemUrls takes its list from getUrlsToPrepareForOffline and passes each URL to
 * Download.downloadAndCount with one of three counter pairs, chosen by item kind.
 * reportPreloadUsage later drains all seven counter pairs into usage events, resetting each pair
 * as it is read. Rejected items are logged, and most rejections also emit an "unwanted" usage
 * event.
 */
package flipboard.service;

import android.text.TextUtils;

import flipboard.app.FlipboardApplication;
import flipboard.json.JsonSerializationWrapper;
import flipboard.model.FeedItem;
import flipboard.model.FeedSectionLink;
import flipboard.toolbox.Format;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.toolbox.usage.UsageEvent.CommonEventData;
import flipboard.toolbox.usage.UsageEvent.EventAction;
import flipboard.toolbox.usage.UsageEvent.EventCategory;
import flipboard.usage.FlipboardUsageManager;
import flipboard.util.Download;
import flipboard.util.FlipboardUtil;
import flipboard.util.FlipboardUtil$ErrorSeverity;
import flipboard.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.HttpUrl;

import rx.functions.Action1;

/**
 * Helper for working with FeedItem objects.
 */
public class ItemUtil {
    /**
     * Returns false for null. Otherwise it applies the first matching kind rule, and items that
     * pass are then checked against the section-cover, activity, group and null-child rules. It
     * recurses into original, refersTo and group children.
     */
    public static boolean isValid(FeedItem item) {
        boolean itemOk;
        if (item == null) {
            itemOk = false;
        } else {
            itemOk = true;
            // A status is rejected only when text, URLs and a valid original item are all missing;
            // any one of them is enough to keep it.
            if (item.isStatus() && item.getPlainText() == null
                    && (item.urls == null || item.urls.isEmpty()) && !(item.original != null && ItemUtil.isValid(item.original))) {
                Log.mainLog.warn("Got empty status update");
                FlipboardUsageManager.logEvent(UsageEvent.EventAction.unwanted, "empty_status");
                itemOk = false;
            } else if ((item.isImage() || item.isVideo()) && item.getImage() == null) {
                Log.mainLog.warn("Got empty image");
                FlipboardUsageManager.logEvent(UsageEvent.EventAction.unwanted, "empty_image");
                itemOk = false;
            } else if (item.isSection() && item.getDetailSectionLink() == null) {
                Log.mainLog.warn("Got invalid section link");
                FlipboardUsageManager.logEvent(UsageEvent.EventAction.unwanted, "empty_section_link");
                itemOk = false;
            } else if (item.isNativeAd() && !ItemUtil.isValid(item.refersTo)) {
                Log.mainLog.warn("Got invalid native ad");
                itemOk = false;
            } else {
                if (item.isSectionCover()) {
                    boolean sectionCover = item.isSectionCover();
                    // Inside this branch sectionCover is always true, so the non-short-circuit &
                    // reduces the test to requiring a section with a non-null remote id.
                    if (!((item.section != null && item.section.remoteid != null) & sectionCover)) {
                        itemOk = false;
                        FlipboardUsageManager.logEvent(UsageEvent.EventAction.unwanted, "invalid_section_cover_item");
                        Log.mainLog.warn("Got invalid section cover item");
                    }
                }
                if (!itemOk) {
                    // An invalid section cover needs no further checks.
                } else if (item.isActivityItem() && !ItemUtil.isValid(item.refersTo)) {
                    // An activity item is only as valid as the item it wraps, which is the same
                    // refersTo that unwrapActivityItem returns.
                    itemOk = false;
                    FlipboardUsageManager.logEvent(UsageEvent.EventAction.unwanted, "invalid_activity_item");
                    Log.mainLog.warn("Got invalid activity item");
                } else if (item.isGroup()) {
                    // A group needs at least one child, and each child must be valid and not
                    // itself a group. E.g. children [valid, group] stop at the second child with
                    // false, while [valid, invalid] loop to the end and stay false.
                    itemOk = item.items != null && !item.items.isEmpty();
                    if (itemOk) {
                        for (FeedItem subitem : item.items) {
                            if (subitem.isGroup()) {
                                itemOk = false;
                                Log.mainLog.warn("Got group item within group item");
                                break;
                            }
                            // &= keeps a false once set while still validating, and so logging,
                            // the remaining children.
                            itemOk &= isValid(subitem);
                        }
                    }
                    if (!itemOk) {
                        FlipboardUsageManager.logEvent(UsageEvent.EventAction.unwanted, "invalid_franchise_item");
                        Log.mainLog.warn("Got invalid franchise item");
                    }
                } else if (item.items != null && item.items.contains(null)) {
                    // Non-group items may have children, but one null entry among them rejects the
                    // whole item.
                    itemOk = false;
                    FlipboardUsageManager.logEvent(UsageEvent.EventAction.unwanted, "null_child_item");
                    Log.mainLog.warn("Got item with sub items containing null");
                }
            }

            // Debug builds also report each rejected item with its JSON at INFO severity; an
            // invalid nested child is reported once for itself and again for its parent.
            if (!itemOk && FlipboardManager.instance.debugBuild) {
                FlipboardUtil.reportError(new IllegalStateException(Format.format("Invalid %s item from server", item.type)),
                        FlipboardUtil$ErrorSeverity.INFO, JsonSerializationWrapper.toJson(item));
            }
        }
        return itemOk;
    }

    /**
     * The page URLs an ad query sends for targeting: the source URL of the item shown, or null.
     */
    public static List<String> getAdTarget(FeedItem item) {
        // The URL comes from the primary item rather than the item itself; a missing item, primary
        // item or URL each yields null instead of an empty list.
        FeedItem primaryItem = item != null ? item.getPrimaryItem() : null;
        return primaryItem != null && primaryItem.sourceURL != null ? Collections.singletonList(primaryItem.sourceURL) : null;
    }

    /**
     * Activity items yield their refersTo, which may be null; any other item, including null, is
     * returned unchanged.
     */
    public static FeedItem unwrapActivityItem(FeedItem item) {
        if (item != null && item.isActivityItem()) {
            return item.refersTo;
        }
        return item;
    }

    /**
     * Converts what the backend gives us as a magazine URL into what the device should access.
     *
     * @param magazineURLFromJson the magazine URL as received
     * @return the URL to load, routed through the proxy if one is enabled
     */
    public static String toProxiedUrl(String magazineURLFromJson) {
        String magazineURL = magazineURLFromJson;

        // Outside TV mode the phone form factor is appended once, with "&", so the input is
        // expected to carry a query string already; e.g. "...?url=x" becomes
        // "...?url=x&formFactor=phone".
        if (!FlipboardApplication.instance.tvMode && !magazineURL.contains("&formFactor=phone")) {
            magazineURL += "&formFactor=phone";
        }

        // Proxying is off unless the boolean preference is set; when no server is stored, the CDN
        // beta path is used.
        if (FlipboardManager.instance.sharedPreferences.getBoolean("use_flipmag_proxy", false)) {
            // proxy the URL and just change the path
            String proxyServer = FlipboardManager.instance.sharedPreferences.getString("flipmag_proxy_server", "http://cdn.app.example/flipmag-beta/flipmag");
            // For the CDN host only the magazine path prefix is swapped for the beta folder, and
            // the rest of the URL is kept.
            if (proxyServer.contains("cdn.app.example")) {
                // CDN proxy: rewrite the URL to the beta sub-folder
                magazineURL = magazineURL.replace("http://cdn.app.example/flipmag", "http://cdn.app.example/flipmag-beta/flipmag");
            } else {
                // other proxy server: keep only what follows "/flipmag?url=" and pass it through the proxy
                String fixedPathAndQuery = magazineURL;
                int index = magazineURL.indexOf("/flipmag?url=");
                if (index >= 0) {
                    // 13 is the length of "/flipmag?url=", so the substring starts right after it;
                    // e.g. "h/flipmag?url=abc&formFactor=phone" gives "abc&formFactor=phone".
                    // Without that marker the whole URL is passed on.
                    fixedPathAndQuery = magazineURL.substring(index + 13);
                }
                // The kept part is appended as it stands after a prefix whose own "?url=" is
                // written percent-encoded as "%3Furl%3D".
                magazineURL = proxyServer + "/?url=tools/articleproxy/proxy.php%3Furl%3D" + fixedPathAndQuery;
            }
        }

        return magazineURL;
    }

    /**
     * Downloads the URLs to prepare for an item and counts them by item kind.
     */
    public static void downloadItemUrls(FeedItem item) {
        // The counter pair is chosen per URL by item kind, testing magazine first, then RSS, then
        // falling back to the general pair, so an item that is both counts as magazine.
        for (String url : getUrlsToPrepareForOffline(item, false)) {
            AtomicInteger count;
            AtomicLong numberItems;
            if (item.isFlipmagItem()) {
                count = magazinePreloadCount;
                numberItems = magazinePreloadNumberItems;
            } else if (item.isRssItem()) {
                count = rssPreloadCount;
                numberItems = rssPreloadNumberItems;
            } else {
                count = preloadCount;
                numberItems = preloadNumberItems;
            }
            Download.downloadAndCount(url, count, numberItems);
        }
    }

    /**
     * Gets URLs that should be pre-loaded for offline reading or such.
     *
     * @param highlightsOnly when true, the item's precomputed URL list is ignored
     * @return the URLs to pre-load, never null
     */
    public static List<String> getUrlsToPrepareForOffline(FeedItem item, boolean highlightsOnly) {
        // Unless highlightsOnly is set, the item's precomputed list wins and is returned as the
        // same list object, not a copy.
        if (!highlightsOnly && item.urlsToPrepareForMinimalOffline != null) {
            return item.urlsToPrepareForMinimalOffline;
        } else if (item.article != null) {
            // Capacity 4 matches the most entries added below: magazine URL, latest flipmag URL,
            // article URL and template URL.
            int size = 4;
            List<String> built = new ArrayList<String>(size);
            // The magazine URL goes through toProxiedUrl; the stored latest flipmag URL is added
            // only alongside it.
            if (!TextUtils.isEmpty(item.sourceMagazineURL)) {
                built.add(toProxiedUrl(item.sourceMagazineURL));
                String latestFlipmagURL = FlipboardManager.instance.sharedPreferences.getString("latest_flipmag_url", null);
                if (latestFlipmagURL != null) {
                    built.add(latestFlipmagURL);
                }
            }
            if (!TextUtils.isEmpty(item.article.url)) {
                built.add(item.article.url);
                if (!TextUtils.isEmpty(item.article.templatePath) && !TextUtils.isEmpty(item.sourceMagazineURL)) {
                    HttpUrl url = HttpUrl.parse(item.sourceMagazineURL);
                    HttpUrl.Builder builder = new HttpUrl.Builder().scheme(url.scheme()).host(url.host());
                    Iterator<String> i = url.encodedPathSegments().iterator();
                    while (i.hasNext()) {
                        builder.addEncodedPathSegment(i.next());
                    }
                    HttpUrl httpUrl = builder.build();
                    built.add(httpUrl.toString() + '/' + item.article.templatePath);
                }
            }
            return built;
        }

        // With no article, highlights of a non-RSS post get a one-element list holding its source
        // URL, which may be null; every other case gets an immutable empty list.
        return highlightsOnly && item.isPost() && !item.isRssItem()
                ? Collections.singletonList(item.sourceURL) : Collections.<String>emptyList();
    }

    /**
     * Counters of preloads, reported and reset by {@link #reportPreloadUsage()}.
     */
    public static final AtomicInteger magazinePreloadCount = new AtomicInteger();
    /**
     * Each kind has a preload pair and a use-preloaded pair, each pair holding an event count and
     * an item total; downloadItemUrls feeds only the three preload pairs, and share images have
     * one pair of their own.
     */
    public static final AtomicLong magazinePreloadNumberItems = new AtomicLong();
    public static final AtomicInteger magazineUsePreloadedCount = new AtomicInteger();
    public static final AtomicLong magazineUsePreloadedNumberItems = new AtomicLong();
    public static final AtomicInteger rssPreloadCount = new AtomicInteger();
    public static final AtomicLong rssPreloadNumberItems = new AtomicLong();
    public static final AtomicInteger rssUsePreloadedCount = new AtomicInteger();
    public static final AtomicLong rssUsePreloadedNumberItems = new AtomicLong();
    public static final AtomicInteger preloadCount = new AtomicInteger();
    public static final AtomicLong preloadNumberItems = new AtomicLong();
    public static final AtomicInteger usePreloadedCount = new AtomicInteger();
    public static final AtomicLong usePreloadedNumberItems = new AtomicLong();
    public static final AtomicInteger shareImageCount = new AtomicInteger();
    public static final AtomicLong shareImageNumberItems = new AtomicLong();

    /**
     * Submits up to seven events in a fixed order; magazine and RSS events carry their display
     * style, and the rest carry null.
     */
    public static void reportPreloadUsage() {
        submitPreloadEvent(UsageEvent.EventAction.preload_article_data, magazinePreloadCount, magazinePreloadNumberItems, "magazine");
        submitPreloadEvent(UsageEvent.EventAction.use_preloaded_data, magazineUsePreloadedCount, magazineUsePreloadedNumberItems, "magazine");
        submitPreloadEvent(UsageEvent.EventAction.preload_article_data, rssPreloadCount, rssPreloadNumberItems, "rss");
        submitPreloadEvent(UsageEvent.EventAction.use_preloaded_data, rssUsePreloadedCount, rssUsePreloadedNumberItems, "rss");
        submitPreloadEvent(UsageEvent.EventAction.preload_article_data, preloadCount, preloadNumberItems, null);
        submitPreloadEvent(UsageEvent.EventAction.use_preloaded_data, usePreloadedCount, usePreloadedNumberItems, null);
        submitPreloadEvent(UsageEvent.EventAction.share_image_data, shareImageCount, shareImageNumberItems, null);
    }

    private static void submitPreloadEvent(UsageEvent.EventAction eventAction, AtomicInteger counter, AtomicLong numberCounter, String displayStyle) {
        // getAndSet(0) reads and resets the count in one step. A zero count submits nothing and
        // also leaves the matching item total untouched, so that total carries over to a later
        // report.
        int count = counter.getAndSet(0);
        if (count > 0) {
            UsageEvent event = UsageEvent.create(eventAction, UsageEvent.EventCategory.general);
            event.set(UsageEvent.CommonEventData.display_style, displayStyle);
            event.set(UsageEvent.CommonEventData.number_items, numberCounter.getAndSet(0));
            event.set(UsageEvent.CommonEventData.view_count, count);
            event.submit();
        }
    }

    /**
     * Action that pre-loads the URLs of an item.
     */
    public static final Action1<FeedItem> downloadAction = new ItemUtil$1();

    /**
     * Collects the remote ids of topic-type section links in link order, keeping duplicates; a
     * null item or null link list yields null rather than an empty list.
     */
    public static List<String> getTopicRemoteIds(FeedItem item) {
        List<String> tags = null;
        if (item != null && item.sectionLinks != null) {
            tags = new ArrayList<String>(30);
            for (FeedSectionLink feedSectionLink : item.sectionLinks) {
                if (feedSectionLink.isType("topic")) {
                    tags.add(feedSectionLink.remoteid);
                }
            }
        }
        return tags;
    }
}
