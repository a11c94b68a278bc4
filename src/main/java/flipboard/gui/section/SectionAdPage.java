package flipboard.gui.section;

import android.content.Context;

import flipboard.model.Ad;
import flipboard.service.Section;

/**
 * A page holding one full-page ad.
 */
public class SectionAdPage extends SectionPage {
    private final Ad ad;
    /**
     * The ad content was already loaded when the page was built.
     */
    boolean preloaded;

    public SectionAdPage(Context context, Group group, Section section, String navFrom, Ad ad) {
        super(context, group, section, navFrom);
        this.ad = ad;
    }

    public Ad getAd() {
        return ad;
    }
}
