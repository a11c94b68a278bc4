/*
 * Observes a file download for a native ad and inserts the ad once the stream ends, whether it
 * completes or fails.
 */
package flipboard.gui.section;

import flipboard.model.Ad;
import flipboard.toolbox.rx.ObserverAdapter;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.toolbox.usage.UsageEvent.EventAction;
import flipboard.usage.FlipboardUsageManager;

import java.io.File;

class SectionFragment$59 extends ObserverAdapter<File> {
    final SectionFragment fragment;
    final Ad ad;

    SectionFragment$59(SectionFragment sectionFragment, Ad ad) {
        this.fragment = sectionFragment;
        this.ad = ad;
    }

    @Override
    public void onCompleted() {
        this.fragment.insertNativeAd(this.ad);
    }

    @Override
    public void onError(Throwable th) {
        // On failure, a usage event is logged first and the ad is still inserted afterward.
        FlipboardUsageManager.logEvent(UsageEvent.EventAction.unwanted, "promoted_video_download_unavailable");
        this.fragment.insertNativeAd(this.ad);
    }
}
