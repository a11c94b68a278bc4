/*
 * Decides when and where ads go into a paged feed, and reports to the ad server what happened to
 * each one. start resets the counters and sends the first query, and its result arrives in a
 * FLAdManager$2, which stores the pending ad. On each landing, onPageLanded counts new pages and
 * items, records impressions and, once the last placed ad is seen or passed, asks for the next ad.
 * nextAdToPlace moves the pending ad onto a page once enough pages have been shown. The pending
 * ad, the in-flight query and the counters are changed under the manager's monitor, and the
 * volatile fields are also read outside it. Static helpers send impressions, clicks, metrics and
 * tracking URLs, and route ad click URLs.
 */
package flipboard.service;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityManager;

import flipboard.app.FlipboardApplication;
import flipboard.gui.section.GroupFranchiseMeta;
import flipboard.model.Ad;
import flipboard.model.FeedItem;
import flipboard.toolbox.AndroidUtil;
import flipboard.toolbox.Connectivity;
import flipboard.toolbox.Observable;
import flipboard.usage.UsageHelper;
import flipboard.util.ActivityUtil;
import flipboard.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.NavigableMap;

public class FLAdManager extends Observable<FLAdManager, FLAdManager.Message, Ad> {
    public static final Log log = Log.getLogger("admanager");

    /**
     * Messages to the manager's observers.
     */
    public enum Message {
        AD_RECEIVED
    }

    /**
     * What happened to an ad, sent to the ad server with its impression value.
     */
    public enum ImpressionEvent {
        IMPRESSION("impression"), UNPLACED("unplaced");

        public final String key;

        ImpressionEvent(String key) {
            this.key = key;
        }
    }

    /**
     * The last observer that queried, cleared after receiving result. If so then we may yet receive an ad.
     */
    volatile Flap$TypedResultObserver<Ad> queryObserver;
    /**
     * A retrieved, parsed ad that hasn't yet been presented to the user.
     */
    volatile FLAdManager$AdAsset pendingAsset;
    /**
     * Most recently placed ad in cache or known to be in the process of being placed.
     */
    volatile Ad lastPlacedAd;
    /**
     * This is the native ad handed to observers but not yet landed on. While it is set,
     * onPageLanded issues no new query, and further native ads are reported UNPLACED.
     */
    public Ad unseenNativeAd;
    /**
     * Count of pages shown so far since start or cancel or last ad placement.
     */
    public volatile int pagesShown;
    /**
     * Count of items shown so far since start or cancel or last ad placement. This will generally be a bigger number
     * than {@link #pagesShown}.
     */
    public volatile int itemsShown;

    /**
     * Only start sets this, from the enable_ads preference and touch exploration. The page,
     * navigation, placement and discard methods return at once while it is false.
     */
    private boolean adsEnabled;
    /**
     * Page of the previous landing, or -1 after start. Queued jumps are replayed starting from
     * this page.
     */
    private volatile int lastLandedPage;
    /**
     * Jump targets recorded by onNavigationAction, replayed and cleared on the next landing. The
     * times list is filled and cleared in step with it.
     */
    private List<Integer> queuedNavigationPages;
    private List<Long> queuedNavigationTimes;

    private final String query;
    /**
     * May be null. When present it supplies the partner id and the subscription state sent with
     * each query.
     */
    private final FeedItem feedItem;

    private FLAdManager(String query, FeedItem feedItem) {
        this.query = query;
        this.feedItem = feedItem;
    }

    /**
     * Ads placed by nextAdToPlace, keyed by page. Each start replaces it with an empty map.
     */
    private FLAdManager$AdPageIndices adPageIndices;

    /**
     * The highest page counted by onPageLanded, or -1 until the first counted landing. Landings at
     * or below it add nothing to the counts.
     */
    private volatile int lastPageIndexShown;

    /**
     * Read from the accessibility service on the first start in the process, then reused by every
     * later manager.
     */
    private static Boolean touchExplorationEnabled;

    public static Point getScreenSize() {
        FlipboardManager flipboardManager = FlipboardManager.instance;
        Point screenSize;
        if (FlipboardApplication.instance.getApplicationContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // A stored width of zero means no size was set, so the full screen size less the
            // insets is used instead. The same applies to portrait below.
            if (flipboardManager.landscapeWidth == 0) {
                screenSize = new Point(AndroidUtil.getScreenWidth() - flipboardManager.screenWidthInset, AndroidUtil.getScreenHeight() - flipboardManager.screenHeightInset);
            } else {
                screenSize = new Point(flipboardManager.landscapeWidth, flipboardManager.landscapeHeight);
            }
        } else {
            if (flipboardManager.portraitWidth == 0) {
                screenSize = new Point(AndroidUtil.getScreenWidth() - flipboardManager.screenWidthInset, AndroidUtil.getScreenHeight() - flipboardManager.screenHeightInset);
            } else {
                screenSize = new Point(flipboardManager.portraitWidth, flipboardManager.portraitHeight);
            }
        }
        return new Point(screenSize.x, screenSize.y);
    }

    public static FLAdManager create(String query) {
        return new FLAdManager(query, null);
    }

    public static FLAdManager create(String query, FeedItem feedItem) {
        return new FLAdManager(query, feedItem);
    }

    public final void start(int currentPageIndex, int pagesShownAlready, List<String> urls) {
        // This runs before adsEnabled is recomputed below, so it uses the previous start's
        // setting. On a manager never started, adsEnabled is still false and the call returns at
        // once.
        discardAd(-1, false);
        this.pendingAsset = null;
        this.unseenNativeAd = null;
        this.pagesShown = pagesShownAlready;
        this.itemsShown = 0;
        this.lastPageIndexShown = -1;
        this.lastPlacedAd = null;
        this.queryObserver = null;
        this.lastLandedPage = -1;
        this.adPageIndices = new FLAdManager$AdPageIndices();
        this.queuedNavigationPages = new ArrayList<>();
        this.queuedNavigationTimes = new ArrayList<>();

        // The preference defaults to true when it was never set.
        adsEnabled = FlipboardManager.instance.sharedPreferences.getBoolean("enable_ads", true);
        if (touchExplorationEnabled == null) {
            AccessibilityManager accessibilityManager = (AccessibilityManager)FlipboardApplication.instance.getSystemService(Context.ACCESSIBILITY_SERVICE);
            touchExplorationEnabled = accessibilityManager.isTouchExplorationEnabled();
        }
        // Ads stay off while touch exploration is on, whatever the preference says.
        adsEnabled &= !touchExplorationEnabled;
        if (adsEnabled) {
            // The first query is a prefetch with no impression, and it reports pagesShownAlready
            // as the pages already shown.
            requestAd(true, currentPageIndex, null, pagesShownAlready, null, null, urls);
        }
    }

    public final int getPagesShown() {
        return this.pagesShown;
    }

    /**
     * Called whenever a page is landed on. Actions of the user (interactions or jumps) can
     * queue additional events that will be played back at this point; these are used to recognize pages viewed, and to
     * preload assets that are likely to be viewed next.
     */
    public final void onPageLanded(final int currentPageIndex, Ad adPage, int itemsShownOnPage, List<String> urls) {
        if (!adsEnabled) {
            return;
        }

        // Tasks are collected under the lock and run only after it is released.
        List<Runnable> prefetchTasks = null;
        synchronized (this) {
            log.info("handleQueuedNavigationActions: %s, lastLand=%s currLand=%s", queuedNavigationPages, lastLandedPage, currentPageIndex);
            // Replays each queued jump from the previous position. last starts at lastLandedPage
            // and then becomes each target in turn, and a jump to the page already at is skipped.
            for (int navTarget, last = lastLandedPage, i = 0; i < queuedNavigationPages.size(); i++, last = navTarget) {
                navTarget = queuedNavigationPages.get(i);
                if (navTarget != last) {
                    FLAdManager$AdPageIndices pi = adPageIndices;
                    NavigableMap<Integer, FLAdManager$AdAsset> range;
                    final boolean includeCurrent;
                    if (navTarget > last) {
                        // A jump that ends on the landing page leaves that page out of the range.
                        // A jump that ends elsewhere includes its target.
                        includeCurrent = navTarget != currentPageIndex;
                        // Example: last 3, target 6, landing on 6. This takes keys strictly
                        // between 6 and 12, which are the ads with an asset on pages 4 and 5 and
                        // the ads without one on pages 4 to 6.
                        range = pi.assetsByPage.subMap(2 * last, false, 2 * navTarget, includeCurrent);
                        log.debug("forward adPages %s => %s(current, %s): %s", last, navTarget, includeCurrent, range.keySet());
                    } else {
                        includeCurrent = navTarget != currentPageIndex;
                        // Example: target 2, last 5, landing on 4. This takes keys 4 to 9, which
                        // are pages 2 to 4 with an asset and pages 3 to 5 without one.
                        range = pi.assetsByPage.subMap(2 * navTarget, includeCurrent, 2 * last, false);
                        log.debug("backward adPages %s(current,%s) <= %s: %s", navTarget, includeCurrent, last, range.keySet());
                    }
                    Collection<FLAdManager$AdAsset> outOfBounds = range.values();
                    if (outOfBounds != null) {
                        if (prefetchTasks == null) {
                            prefetchTasks = new ArrayList<>();
                        }

                        // FLAdManager$1 receives the ads in the range, and the task runs after the
                        // lock is released.
                        prefetchTasks.add(new FLAdManager$1(this, outOfBounds));
                    }
                }
            }
            // Both lists are emptied on every landing, so each jump is replayed only once.
            queuedNavigationPages.clear();
            queuedNavigationTimes.clear();
        }
        if (prefetchTasks != null)
            for (Runnable p: prefetchTasks) {
                p.run();
            }

        String impressionValue = null;
        FLAdManager.ImpressionEvent impressionEvent = null;
        List<String> trackingUrls = null;
        int pagesShownPostFlush = -1;
        boolean replenishNeeded = false;
        synchronized (this) {
            lastLandedPage = currentPageIndex;

            if (adPage != null) {
                impressionValue = adPage.getImpressionValue();
                impressionEvent = FLAdManager.ImpressionEvent.IMPRESSION;
                trackingUrls = adPage.impression_tracking_urls;

                // Landing on the unseen native ad clears it, which lets a new query be issued
                // below.
                if (adPage == unseenNativeAd) {
                    unseenNativeAd = null;
                    log.debug("landed on ad, making it no longer unseen: %s", adPage);
                }

                if (adPage.dfpAd != null) {
                    adPage.dfpAd.recordImpression();
                }

                // no ad pending, queried or unseen: reset counts and query for the next one
                if (pendingAsset == null && queryObserver == null && lastPlacedAd != null && unseenNativeAd == null) {
                    log.info("last ad with query %s, lastAdPageIndex=%s", currentPageIndex, lastPlacedAd.getPage());
                    // Counts restart at zero from this ad page. The impression then travels with
                    // the new query instead of going through trackImpression.
                    pagesShown = 0;
                    itemsShown = 0;
                    lastPageIndexShown = currentPageIndex;
                    replenishNeeded = true;
                }
            } else {
                // Example: with lastPageIndexShown at 4, landing on 3 or 4 adds nothing, while
                // landing on 5 adds one page and its items. A value of -1 after start makes the
                // first landing count.
                if (lastPageIndexShown < 0 || currentPageIndex > lastPageIndexShown) {
                    pagesShown++;
                    itemsShown += itemsShownOnPage;
                    lastPageIndexShown = currentPageIndex;
                }
                // This is reached when the user lands on or past the placed ad's page without
                // landing on the ad itself.
                if (pendingAsset == null && queryObserver == null && lastPlacedAd != null && currentPageIndex >= lastPlacedAd.getPage() && unseenNativeAd == null) {
                    // prep next ad query
                    log.info("issuing new query because we skipped past last ad %s", currentPageIndex);
                    replenishNeeded = true;
                    pagesShownPostFlush = 0;
                    // The current page is already counted locally, while pagesShownPostFlush makes
                    // the query report 0.
                    pagesShown = 1;
                    itemsShown = itemsShownOnPage;
                    lastPageIndexShown = currentPageIndex;
                }
            }
        }
        log.info("landed on page page=%s landedOnAd=%s pagesShown=%s lastPageIndexShown=%s itemsShownSinceLastAd=%s unseenNativeAd=%s",
                currentPageIndex, adPage != null, pagesShown, lastPageIndexShown, itemsShown, unseenNativeAd);
        if (replenishNeeded) {
            // After an ad landing, pagesShownPostFlush stays -1, so the reset count of 0 is sent
            // with the impression. With no new query, an ad landing's impression is sent on its
            // own.
            requestAd(false, currentPageIndex, impressionValue, pagesShownPostFlush < 0 ? pagesShown : pagesShownPostFlush, impressionEvent, trackingUrls, urls);
        } else if (impressionValue != null) trackImpression(impressionValue, impressionEvent, adPage.impression_tracking_urls);
    }

    public final void onNavigationAction(int index) {
        if (!adsEnabled) {
            return;
        }

        log.debug("nav action %s", index);
        // queue these jumps, because we don't know for sure a page was seen unless a landing follows
        synchronized (this) {
            queuedNavigationPages.add(index);
            // The time of each jump is stored at the same index as its target.
            queuedNavigationTimes.add(System.currentTimeMillis());
        }
    }

    private void requestAd(boolean prefetch, int currentPageIndex, String impressionValue, int pagesShown,
            FLAdManager.ImpressionEvent impressionEvent, List<String> trackingUrls, List<String> urls) {
        // Setting the observer first turns any earlier query's result stale. FLAdManager$2
        // compares itself with this field and reports a stale ad UNPLACED.
        queryObserver = new FLAdManager$2(this);
        String partnerId = feedItem != null ? feedItem.partnerID : null;
        String subscriptionState = feedItem != null ? FlipboardManager.instance.user.getSubscriptionState(feedItem.service) : null;
        // The network is "none" unless the active network is Wi-Fi or mobile. Only mobile sends
        // the platform's network subtype code, and otherwise 0 is sent.
        String network = "none";
        int subnetwork = 0;
        NetworkInfo activeNetworkInfo = Connectivity.getActiveNetworkInfo(FlipboardManager.instance.context);
        if (Connectivity.isWifi(activeNetworkInfo)) {
            network = "wifi";
        } else if (Connectivity.isMobile(activeNetworkInfo)) {
            network = "mobile";
        }
        if ("mobile".equals(network)) {
            subnetwork = activeNetworkInfo.getSubtype();
        }
        // The impression value and event key, either of which may be null, are sent as part of the
        // query itself.
        new Flap$AdQueryRequest(FlipboardManager.instance, FlipboardManager.instance.user).queryAds(query, partnerId, prefetch, currentPageIndex,
                impressionValue, impressionEvent != null ? impressionEvent.key : null, System.currentTimeMillis(),
                pagesShown, subscriptionState, queryObserver, network, subnetwork, urls);
        // As in trackImpression, external tracking URLs go out only for IMPRESSION events, never
        // for UNPLACED ones.
        if (impressionEvent == FLAdManager.ImpressionEvent.IMPRESSION && trackingUrls != null && !trackingUrls.isEmpty()) {
            sendTrackingUrls(trackingUrls);
        }
    }

    /**
     * Sends an impression event to the ad server, and the tracking URLs of a shown impression.
     * @param impressionValue Value associated with this impression
     * @param impressionEvent Event type of this notification
     */
    public static void trackImpression(String impressionValue, FLAdManager.ImpressionEvent impressionEvent, List<String> trackingUrls) {
        // The callback only logs failures.
        new Flap$AdImpressionRequest(FlipboardManager.instance, FlipboardManager.instance.user).sendImpression(
                impressionValue,
                impressionEvent != null ? impressionEvent.key : null,
                System.currentTimeMillis(),
                new FLAdManager$3());
        // UNPLACED events, and null or empty lists, send no tracking URLs.
        if (impressionEvent == FLAdManager.ImpressionEvent.IMPRESSION && trackingUrls != null && !trackingUrls.isEmpty()) {
            sendTrackingUrls(trackingUrls);
        }
    }

    public static void logMetric(String metric) {
        // A null or empty metric is dropped. The server timestamp is sent as 0.
        if (!TextUtils.isEmpty(metric)) {
            sendMetric(metric, System.currentTimeMillis(), 0);
        }
    }

    public static void logMetricAt(String metric, long time) {
        // Unlike logMetric, this sends any metric and uses the given time as the server timestamp.
        sendMetric(metric, System.currentTimeMillis(), time);
    }

    private static void sendMetric(String metric, long clientTimestamp, long serverTimestamp) {
        log.warn("logging ad metric: " + metric);
        // The request takes the server timestamp before the client one.
        new Flap$AdMetricRequest(FlipboardManager.instance, FlipboardManager.instance.user).sendMetric(metric, serverTimestamp, clientTimestamp, new FLAdManager$4());
    }

    private static void sendTrackingUrls(List<String> urls) {
        for (String url: urls) {
            // Empty entries are skipped.
            if (TextUtils.isEmpty(url)) {
                continue;
            }

            // Each URL gets its own request, sent with noBody set.
            Flap$HttpRetryRequest request = new Flap$HttpRetryRequest(FlipboardManager.instance, FlipboardManager.instance.user);
            request.noBody = true;
            request.retryUrl(url);
        }
    }

    public static void trackClick(String clickValue, List<String> trackingUrls) {
        // The click value is optional, and the tracking URLs are sent even when it is empty.
        if (!TextUtils.isEmpty(clickValue)) {
            log.warn("logging ad click: " + clickValue);
            new Flap$AdClickRequest(FlipboardManager.instance, FlipboardManager.instance.user).sendClick(clickValue, System.currentTimeMillis(),
                    new FLAdManager$5());
        }
        if (trackingUrls != null && !trackingUrls.isEmpty()) {
            sendTrackingUrls(trackingUrls);
        }
    }

    /** Handles a URL string that should result in performing an action.
     * We do not assume that it is a link that opens a web page in a browser.
     */
    public static void handleAdUrl(Context context, Section section, Ad ad, String clickUrl) {
        // A null URL does nothing.
        if (clickUrl != null) {
            if (clickUrl.startsWith("market:")) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl)));
            } else if (clickUrl.startsWith("flipboard:")) {
                final Uri uri = Uri.parse(clickUrl);
                if ("showSection".equalsIgnoreCase(uri.getHost())) {
                    final String sectionId = uri.getLastPathSegment();
                    if (!TextUtils.isEmpty(sectionId)) {
                        final String title = uri.getQueryParameter("title");
                        final String imageURL = uri.getQueryParameter("imageURL");
                        String referringSection = uri.getQueryParameter("referrer");
                        if (TextUtils.isEmpty(referringSection)) {
                            referringSection = "advertisement";
                        }
                        Section sectionToShow = FlipboardManager.instance.user.findSection(sectionId);
                        // A section the user doesn't have is created and added as a transient
                        // section.
                        if (sectionToShow == null) {
                            sectionToShow = new Section(sectionId, title, "flipboard", imageURL, false);
                            FlipboardManager.instance.user.addTransientSection(sectionToShow);
                        }
                        // The ad's id and type, and the section the ad was shown in, are recorded
                        // on the section being opened.
                        sectionToShow.referringAdId = ad.ad_id;
                        sectionToShow.referringAdType = UsageHelper.getAdType(ad);
                        sectionToShow.referringSectionId = section.tocSection.remoteid;
                        context.startActivity(ActivityUtil.createSectionPageIntent(context, sectionToShow.tocSection.remoteid, referringSection));
                    }
                } else if (!FlipboardUrlHandler.handleUrl(context, uri, "advertisement", null)) {
                    ActivityUtil.openAd(context, clickUrl, ad, section);
                }
            } else {
                ActivityUtil.openAd(context, clickUrl, ad, section);
            }
        }
    }

    public final boolean shouldShowAd() {
        if (!adsEnabled) {
            return false;
        }

        // The volatile field is read once, so both tests below see the same ad.
        FLAdManager$AdAsset pending = pendingAsset;
        if (pending != null) {
            long now = System.currentTimeMillis();
            // An expired ad also returns true, which lets nextAdToPlace discard it. Example: with
            // min_pages_before_shown at 3 and pagesShown at 2, the result is false unless the ad
            // has expired.
            if (pending.ad.isExpired(now) || pagesShown >= pending.ad.min_pages_before_shown) {
                return true;
            }
        }
        return false;
    }

    public final FLAdManager$AdAsset nextAdToPlace(int currentPage, GroupFranchiseMeta groupFranchise, List<String> urls) {
        if (!adsEnabled) {
            return null;
        }

        if (shouldShowAd()) {
            Ad discardAd = null;

            // shouldShowAd ran without the lock, so the pending ad and the page count are checked
            // again here.
            synchronized (this) {
                FLAdManager$AdAsset pending = pendingAsset;

                // Inside a group franchise, an ad is placed only on its last page, for example
                // pageIndex 2 of pageCount 3. With no group, placement is always allowed.
                boolean lastPageOfGroup = groupFranchise == null || groupFranchise.pageIndex == groupFranchise.pageCount - 1;
                if (pending != null && lastPageOfGroup) {
                    Ad ad = pending.ad;
                    long now = System.currentTimeMillis();
                    // An expired ad is dropped, and after the lock it is reported UNPLACED through
                    // a replacement query.
                    if (ad.isExpired(now)) {
                        pendingAsset = null;
                        discardAd = pending.ad;
                        log.info("nextAdToPlace: discarding expired ad, %s ms ago", now - ad.getTime());
                    } else {
                        // make sure that if the user navigates fast, the ad still comes some after the present page
                        int minTargetPage = Math.max(currentPage, lastPageIndexShown) + 1;

                        // Example: at currentPage 7 after having reached page 9, minTargetPage is
                        // 10. An ad short of its minimum stays pending, and null is returned.
                        if (pagesShown >= ad.min_pages_before_shown) {
                            log.info("next ad at %s at %s, lastPageIndexShown=%s pagesShownSinceLastAd=%s itemsShownSinceLastAd=%s",
                                    minTargetPage, currentPage, lastPageIndexShown, pagesShown, itemsShown);
                            pendingAsset = null;
                            // onPageLanded compares later landings with this page to tell when the
                            // ad was passed.
                            ad.setPage(minTargetPage);
                            lastPlacedAd = ad;

                            // place in model
                            // keys: 2 * page for ads with an asset, 2 * page - 1 for ads without one
                            FLAdManager$AdPageIndices pi = adPageIndices;
                            if (pending.asset == null) {
                                // With minTargetPage 10, the key is 19 without an asset and 20
                                // with one, which fixes the order the replay ranges in
                                // onPageLanded depend on.
                                pi.assetsByPage.put(2 * minTargetPage - 1, pending);
                            } else {
                                pi.assetsByPage.put(2 * minTargetPage, pending);
                            }

                            return pending;
                        }
                    }
                }
            }

            if (discardAd != null) {
                // Sent after the lock is released, carrying the expired ad's impression as
                // UNPLACED.
                requestAd(false, currentPage, discardAd.getImpressionValue(), pagesShown, FLAdManager.ImpressionEvent.UNPLACED, discardAd.impression_tracking_urls, urls);
            }
        }
        // Null means nothing is to be placed on this call.
        return null;
    }

    public static boolean shouldShowHitRects() {
        return FlipboardManager.instance.sharedPreferences.getBoolean("show_hitrects_for_ads", false);
    }

    public static boolean isFrequencyCapDisabled() {
        return FlipboardManager.instance.sharedPreferences.getBoolean("disable_ad_frequency_cap", false);
    }


    /**
     * Specifically ignore all notice about the {@link #pendingAsset} and abandon the in-progress
     * {@link #queryObserver} if there is one. Will also let the server know we're dropping that ad.
     */
    public final void discardAd(int pageIndex, boolean includeImpression) {
        if (!adsEnabled) {
            return;
        }

        // A discard that reports through a new query needs a real page index. This assertion runs
        // only when the JVM has assertions enabled.
        assert !includeImpression || pageIndex >= 0;
        Ad discardAd = null;
        boolean hasQueryObserver = false;
        synchronized (this) {
            // A waiting ad is dropped first. An in-flight query is abandoned only when no ad is
            // waiting.
            if (pendingAsset != null) {
                discardAd = pendingAsset.ad;
                pendingAsset = null;
            } else if (queryObserver != null) {
                // Clearing this makes the query's result stale when it arrives, so FLAdManager$2
                // reports that ad UNPLACED.
                queryObserver = null;
                hasQueryObserver = true;
            }
        }
        if (discardAd != null) {
            // With includeImpression, the UNPLACED report travels on a replacement query.
            // Otherwise it is sent on its own and no new ad is requested.
            if (includeImpression) {
                requestAd(false, pageIndex, discardAd.getImpressionValue(), pagesShown, FLAdManager.ImpressionEvent.UNPLACED, discardAd.impression_tracking_urls, null);
            } else {
                trackImpression(discardAd.getImpressionValue(), FLAdManager.ImpressionEvent.UNPLACED, discardAd.impression_tracking_urls);
            }
        } else if (includeImpression && hasQueryObserver) {
            log.warn("discarding in progress ad");
            // The abandoned query's ad isn't known yet, so the replacement query reports UNPLACED
            // with no impression value.
            requestAd(false, pageIndex, null, pagesShown, FLAdManager.ImpressionEvent.UNPLACED, null, null);
        } else {
            log.info("no ad to discard");
        }
    }

    public final void cancelAd() {
        // Discards any pending ad or query without requesting a replacement.
        discardAd(-1, false);
    }
}
