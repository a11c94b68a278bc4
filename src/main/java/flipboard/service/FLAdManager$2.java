/*
 * Handles the result of one ad query, and only while it is still the manager's current
 * queryObserver. The first accepted result clears that observer. If no other ad is waiting, a
 * display ad becomes the pending ad with the asset that best fits the screen, and its image is
 * prefetched after the lock is released. A native ad becomes the unseen native ad unless one is
 * already unseen. Ads that arrive stale or are turned away are reported to the server as UNPLACED.
 */
package flipboard.service;

import android.graphics.Point;

import flipboard.app.FlipboardApplication;
import flipboard.model.Ad;
import flipboard.toolbox.rx.SubscriberAdapter;
import flipboard.util.Load;

import rx.Observable;

class FLAdManager$2 implements Flap$TypedResultObserver<Ad> {
    final FLAdManager manager;

    FLAdManager$2(FLAdManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(Ad result) {
        // The asset is remembered here so its image load can start after the synchronized block
        // has ended.
        Ad.Asset assetToLoad = null;
        boolean hasAsset = false;
        // This unlocked check lets stale results skip the screen-size lookup. The check is
        // repeated under the lock because requestAd and discardAd can replace the field in
        // between.
        if (this == this.manager.queryObserver) {
            Point screen = FLAdManager.getScreenSize();
            synchronized (this.manager) {
                if (this == this.manager.queryObserver) {
                    // Clearing the field marks the query as answered, which onPageLanded and
                    // discardAd test before they act.
                    this.manager.queryObserver = null;
                    // An ad that is already pending wins, and this result falls through to be
                    // reported UNPLACED.
                    if (result != null && this.manager.pendingAsset == null) {
                        result.setTime(System.currentTimeMillis());
                        if (!result.isNative()) {
                            Ad.Asset asset = result.getBestAssetToDisplay(screen.x, screen.y, false);
                            FLAdManager$AdAsset imageQueued = new FLAdManager$AdAsset(result, asset);
                            this.manager.pendingAsset = imageQueued;
                            assetToLoad = imageQueued.asset;
                        } else if (result.item != null && result.item.isPromotedVideo() && result.item.posterImage != null
                                && result.item.posterImage.videoURL != null) {
                            // For a promoted native video, the video is prefetched instead of an
                            // image. Its emissions go to a SubscriberAdapter and are not used in
                            // any other way.
                            Observable observable = Load.createLoader(FlipboardApplication.instance).load(result.item.posterImage.videoURL).prefetch();
                            observable.subscribe(new SubscriberAdapter());
                        }
                        // This is set for every accepted result, native or not, even when nothing
                        // was prefetched.
                        hasAsset = true;
                    }
                }
            }
        }
        if (hasAsset) {
            if (result.isNative()) {
                // Only one native ad is held as unseen at a time. A second one that arrives while
                // the first is unseen is reported UNPLACED.
                if (this.manager.unseenNativeAd == null) {
                    this.manager.lastPlacedAd = result;
                    this.manager.unseenNativeAd = result;
                    this.manager.notifyObservers(FLAdManager.Message.AD_RECEIVED, result);
                } else {
                    FLAdManager.trackImpression(result.getImpressionValue(), FLAdManager.ImpressionEvent.UNPLACED, result.impression_tracking_urls);
                }
            } else {
                this.manager.notifyObservers(FLAdManager.Message.AD_RECEIVED, result);
            }
        } else if (result != null) {
            FLAdManager.trackImpression(result.getImpressionValue(), FLAdManager.ImpressionEvent.UNPLACED, result.impression_tracking_urls);
        }
        if (assetToLoad != null) {
            Load.createLoader(FlipboardApplication.instance).load(assetToLoad.url).prefetch();
        }
    }

    @Override
    public void onFailure(String error) {
        // A failure is only logged.
        FLAdManager.log.error("QUERY FAIL %s", error);
    }
}
