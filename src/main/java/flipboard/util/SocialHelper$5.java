/*
 * Relays the result of a like or unlike request to an observer held only through a weak reference,
 * and adds its own side effects. On success it submits a usage event and logs the ad like metric
 * when liked is set and ad values exist. If the observer is still reachable, it then forwards the
 * result, marks the section modified and posts notifyChanged to the UI thread. Failure and relogin
 * both set likedItem to the opposite of liked before forwarding.
 */
package flipboard.util;

import flipboard.activities.FlipboardActivity;
import flipboard.model.AdNativeImpressionValues;
import flipboard.model.FeedItem;
import flipboard.service.FLAdManager;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.ServiceReloginObserver;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.toolbox.usage.UsageEvent.EventAction;
import flipboard.toolbox.usage.UsageEvent.EventCategory;
import flipboard.usage.UsageHelper;

import java.lang.ref.WeakReference;
import java.util.Map;

final class SocialHelper$5 extends ServiceReloginObserver {
    final FlipboardActivity activity;
    final Section section;
    final FeedItem item;
    /**
     * A cleared reference means the observer has been collected. Each callback still does its own
     * work but forwards nothing.
     */
    final WeakReference observerRef;
    final boolean liked;
    final FeedItem likedItem;

    SocialHelper$5(Section section, FeedItem feedItem, boolean z, WeakReference weakReference, FeedItem feedItem2, FlipboardActivity flipboardActivity) {
        this.section = section;
        this.item = feedItem;
        this.liked = z;
        this.observerRef = weakReference;
        this.likedItem = feedItem2;
        this.activity = flipboardActivity;
    }

    @Override
    public final void onSuccess(Object object) {
        Map map = (Map) object;
        // The event action is always like and liked is not checked, so an unlike also submits it.
        UsageHelper.createEvent(UsageEvent.EventCategory.item, UsageEvent.EventAction.like, this.section, this.item, this.item.service).submit();
        AdNativeImpressionValues adMetricValues = this.item.getAdMetricValues();
        if (this.liked && adMetricValues != null) {
            FLAdManager.logMetric(adMetricValues.like);
        }
        ServiceReloginObserver serviceReloginObserver = (ServiceReloginObserver) this.observerRef.get();
        // markModified and the UI refresh are tied to the observer being reachable, so after it is
        // collected a success leaves the section unmarked.
        if (serviceReloginObserver != null) {
            serviceReloginObserver.onSuccess(map);
            this.section.markModified();
            FlipboardManager.instance.runOnUiThread(new SocialHelper$5$1(this));
        }
    }

    @Override
    public final void onFailure(String str) {
        // Reverses the state the request asked for: with liked true the item is set back to not
        // liked, and with liked false it is set back to liked.
        this.likedItem.setLiked(this.liked ? false : true);
        ServiceReloginObserver serviceReloginObserver = (ServiceReloginObserver) this.observerRef.get();
        if (serviceReloginObserver != null) {
            serviceReloginObserver.onFailure(str);
        }
    }

    @Override
    public final void showRelogin(String str, String str2) {
        // A relogin prompt counts as a failed request, so the same reversal runs before the prompt
        // is forwarded.
        this.likedItem.setLiked(this.liked ? false : true);
        ServiceReloginObserver serviceReloginObserver = (ServiceReloginObserver) this.observerRef.get();
        if (serviceReloginObserver != null) {
            serviceReloginObserver.showRelogin(str, str2);
        }
    }

    @Override
    public final FlipboardActivity getActivity() {
        return this.activity;
    }
}
