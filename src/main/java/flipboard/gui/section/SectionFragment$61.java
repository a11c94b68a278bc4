/*
 * Runnable that logs a warning and calls insertNativeAd again with the same ad, making one retry
 * each time it runs.
 */
package flipboard.gui.section;

import flipboard.model.Ad;
import flipboard.service.FLAdManager;

class SectionFragment$61 implements Runnable {
    final SectionFragment fragment;
    final Ad ad;

    SectionFragment$61(SectionFragment sectionFragment, Ad ad) {
        this.fragment = sectionFragment;
        this.ad = ad;
    }

    @Override
    public void run() {
        FLAdManager.log.warn("trying again for native ad");
        this.fragment.insertNativeAd(this.ad);
    }
}
