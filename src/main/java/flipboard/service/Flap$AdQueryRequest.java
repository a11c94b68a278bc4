/*
 * Asks the ad server for an ad to place in a feed and prepares it for display. queryAds stores the
 * page and impression context and executes; buildUrl turns that context plus preference overrides
 * into /query parameters. onSuccess checks the first returned ad and normalizes native ad fields.
 * It then either hands third-party network ads to NativeAdHelper for later delivery, or links the
 * ad to its feed items and reports it at once. Both hooks do nothing when the observer is null.
 */
package flipboard.service;

import flipboard.model.Ad;
import flipboard.model.FeedItem;
import flipboard.model.FlintObject;
import flipboard.toolbox.JavaUtil;
import flipboard.util.NativeAdHelper;

import java.util.List;

class Flap$AdQueryRequest extends Flap$RetryRequest {
    private long impressionTimestamp;
    private boolean refresh;
    private String feedId;
    private String partnerId;
    private int pageIndex;
    private String impressionValue;
    private String impressionEvent;
    private int pagesSinceLastAd;
    private String subscriptionStatus;
    Flap$TypedResultObserver<Ad> observer;
    private String connectionType;
    private int connectionSubtype;
    private List<String> topicFeedIds;
    final Flap flap;

    Flap$AdQueryRequest(Flap flap, User user) {
        super(flap, user, true);
        this.flap = flap;
    }

    public final Flap$AdQueryRequest queryAds(String feedId, String partnerId, boolean refresh, int pageIndex, String impressionValue, String impressionEvent, long impressionTimestamp, int pagesSinceLastAd, String subscriptionStatus, Flap$TypedResultObserver<Ad> observer, String connectionType, int connectionSubtype, List<String> topicFeedIds) {
        this.feedId = feedId;
        this.partnerId = partnerId;
        this.refresh = refresh;
        this.pageIndex = pageIndex;
        this.impressionValue = impressionValue;
        this.impressionEvent = impressionEvent;
        this.impressionTimestamp = impressionTimestamp;
        this.pagesSinceLastAd = pagesSinceLastAd;
        this.subscriptionStatus = subscriptionStatus;
        this.observer = observer;
        this.connectionType = connectionType;
        this.connectionSubtype = connectionSubtype;
        this.topicFeedIds = topicFeedIds;

        super.execute();
        FLAdManager.log.debug("query: refresh=%s, event=%s", refresh, impressionEvent);
        return this;
    }

    @Override
    protected final void onSuccess(FlintObject result) {
        if (observer != null) {
            if (result.success) {
                if (result.ads != null && !result.ads.isEmpty()) {
                    // Only the first ad is examined, though the third-party branch passes the
                    // whole list on.
                    Ad ad = result.ads.get(0);
                    if (ad.isValid()) {
                        if (ad.isNative()) {
                            // fall back to min_pages_before_shown
                            if (ad.min_items_before_shown == 0) {
                                // e.g. min_items_before_shown 0 with min_pages_before_shown 2
                                // becomes 2; a nonzero item count is kept.
                                ad.min_items_before_shown = ad.min_pages_before_shown;
                            }

                            // use the subtitle as excerpt when the excerpt is empty
                            if (ad.item != null) {
                                FeedItem item = ad.item;
                                if (JavaUtil.isEmpty(item.excerptText)) {
                                    // Afterwards the text is held only in excerptText.
                                    item.excerptText = item.subtitle;
                                    item.subtitle = null;
                                }
                            }
                        }

                        if (ad.isThirdPartyNetworkAd()) {
                            // This branch does not call the observer here; Flap$AdQueryRequest$1
                            // reports each ad the helper emits. The native normalization above has
                            // already run for it.
                            NativeAdHelper.handleThirdPartyNetworkAd(result.ads).subscribe(new Flap$AdQueryRequest$1(this));

                        } else {
                            // link the ad to its item
                            FeedItem item = ad.item;
                            if (item != null) {
                                // The item and, for groups, each inner item point back to the ad.
                                item.flintAd = ad;

                                if (item.isGroup()) {
                                    // inject ad reference to all children (inner items)
                                    for (FeedItem innerItem : item.items) {
                                        innerItem.flintAd = ad;
                                    }
                                } else {
                                    if (!item.isPromotedVideo()) {
                                        // For a plain item that is not a promoted video, the ad's
                                        // item is replaced with the one createNativeAdItem builds
                                        // from the item and the ad.
                                        ad.item = NativeAdHelper.createNativeAdItem(item, ad);
                                    }
                                }
                            }
                            // Also reached when the ad has no item, in which case it is reported
                            // without any linking.
                            observer.onSuccess(ad);
                        }
                    } else {
                        observer.onFailure("Invalid ad in result object: " + result);
                    }
                } else {
                    observer.onFailure("No ad key in result object: " + result);
                }
            } else {
                observer.onFailure(result.errormessage);
            }
        }
    }

    @Override
    protected final void onError(String error) {
        if (observer != null) {
            observer.onFailure(error);
        }
    }

    @Override
    protected final String buildUrl() {
        // If either the value or the event is non-null, all three impression fields are offered.
        // For example, a null value with event "view" sends impression_event and
        // impression_timestamp, and the null value is still dropped; both null sends none of them.
        final boolean reportImpression = impressionValue != null || impressionEvent != null;

        // optional ad and order overrides from the preferences
        String adOverride = FlipboardManager.instance.sharedPreferences.getString("ad_override", null);
        // Unset overrides read as null and so are left out of the URL.
        String orderOverride = FlipboardManager.instance.sharedPreferences.getString("order_override", null);

        // A Boolean before a pair gates it: pages_since_last_ad only when above zero (3 gives
        // &pages_since_last_ad=3, 0 gives nothing), and disable_frequency_capping and refresh are
        // sent as =true only when their flags hold. connection_subtype is always sent, and
        // topicFeedIds becomes one topic_feed_ids entry per element.
        return flap.buildAdUrl("/query", user,
                "feed_id", feedId,
                "partner_id", partnerId,
                "topic_feed_ids", topicFeedIds,
                "page_index", pageIndex,
                "ad_override", adOverride,
                "order_override", orderOverride,
                reportImpression, "impression_value", impressionValue,
                reportImpression, "impression_event", impressionEvent,
                reportImpression, "impression_timestamp", impressionTimestamp,
                pagesSinceLastAd > 0, "pages_since_last_ad", pagesSinceLastAd,
                "subscription_status", subscriptionStatus,
                "connection_type", connectionType,
                "connection_subtype", connectionSubtype,
                FLAdManager.isFrequencyCapDisabled(), "disable_frequency_capping", true,
                refresh, "refresh", true);
    }
}
