/*
 * Crash listener tied to one ad. Its description is the ad's toString, so a report carries that
 * ad's details.
 */
package flipboard.gui.section;

import flipboard.model.Ad;
import flipboard.service.FlCrashListener;

class SectionFragment$60 extends FlCrashListener {
    final SectionFragment fragment;
    final Ad ad;

    SectionFragment$60(SectionFragment sectionFragment, Ad ad) {
        this.fragment = sectionFragment;
        this.ad = ad;
    }

    @Override
    public final String getDescription() {
        return this.ad.toString();
    }
}
