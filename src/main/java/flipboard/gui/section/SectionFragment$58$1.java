/*
 * Handles one received ad on the UI thread. A native ad reaches the fragment as a native item, or
 * goes through loadAdVideo when its item is a promoted video, unless the user has muted that item.
 * Any other ad is treated as a full-page ad and handed to tryInsertAdPage.
 */
package flipboard.gui.section;

import flipboard.model.Ad;
import flipboard.model.Ad$MetricValues;
import flipboard.model.Ad$VideoInfo;
import flipboard.model.FeedItem;
import flipboard.model.Image;
import flipboard.service.FLAdManager;
import flipboard.service.FlipboardManager;

import java.util.ArrayList;

class SectionFragment$58$1 implements Runnable {
    final Ad ad;
    final SectionFragment$58 observer;

    SectionFragment$58$1(SectionFragment$58 sectionFragment$58, Ad ad) {
        this.observer = sectionFragment$58;
        this.ad = ad;
    }

    @Override
    public void run() {
        if (this.ad.isNative()) {
            // Debug preference: swap the native ad for a sample promoted video item
            if (this.ad.item != null && !this.ad.item.isPromotedVideo()
                    && FlipboardManager.instance.sharedPreferences.getBoolean("pref_key_replace_native_ads_with_video", false)) {
                // The swap happens only when the ad has an item that is not already a promoted
                // video and the preference is on; the preference defaults to false. The sample
                // item gets empty tracking lists and placeholder click and impression values.
                this.ad.item = new FeedItem();
                this.ad.item.type = "promotedVideo";
                this.ad.item.title = "Sample Fragrance: She's not there";
                this.ad.item.description = "The portrait of a woman with a unique and carefree style.";
                this.ad.item.backgroundColor = "0";
                this.ad.item.textColor = "ffffffff";
                this.ad.item.sourceURL = "http://www.google.com";
                this.ad.item.clickValue = "fake-value";
                this.ad.item.clickTrackingUrls = new ArrayList();
                this.ad.item.impressionValue = "another-fake-value";
                this.ad.item.impressionTrackingUrls = new ArrayList();
                this.ad.item.posterImage = new Image();
                this.ad.item.posterImage.mediumURL = "http://i.imgur.com/Miey1KI.png";
                this.ad.item.posterImage.videoURL = "https://uploads.example/videos/SAMPLE_Preview2_SM.mp4";
                this.ad.item.videoInfo = new Ad$VideoInfo();
                this.ad.item.videoInfo.url = "https://cdn.example/flare/q84ucVjGMojjIoEutAnYXoAeMXc=.mp4";
                this.ad.item.videoInfo.metric_values = new Ad$MetricValues();
                this.ad.item.videoInfo.clickValue = "fake-video-value";
                this.ad.item.videoInfo.clickTrackingUrls = new ArrayList();
            }
            // A muted item drops the ad here, before either insert path. The check runs on the
            // item that remains after any sample swap.
            if (FlipboardManager.instance.user.isItemMuted(this.ad.item, null)) {
                return;
            }
            // A null item also takes the plain native path. Only a promoted video item goes
            // through loadAdVideo.
            if (this.ad.item == null || !this.ad.item.isPromotedVideo()) {
                this.observer.fragment.insertNativeAd(this.ad);
                return;
            } else {
                this.observer.fragment.loadAdVideo(this.ad);
                return;
            }
        }
        // For a non-native ad, min_pages_before_shown is logged and the fragment's own adManager
        // is passed to tryInsertAdPage.
        FLAdManager.log.info("full page ad received with offset %s", Integer.valueOf(this.ad.min_pages_before_shown));
        this.observer.fragment.tryInsertAdPage(this.observer.fragment.adManager);
    }
}
