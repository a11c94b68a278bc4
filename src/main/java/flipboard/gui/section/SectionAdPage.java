package flipboard.gui.section;

import android.content.Context;

import flipboard.gui.section.item.AdItemView;
import flipboard.model.Ad;
import flipboard.service.Section;

/**
 * A page holding one full-page ad.
 */
public class SectionAdPage extends SectionPage {
    private final Ad ad;

    public SectionAdPage(Context context, Group group, Section section, String navFrom, Ad ad) {
        super(context, group, section, navFrom);
        this.ad = ad;
    }

    public void setAdItemView(AdItemView adItemView) {
        addViewHolder(adItemView);
    }

    public Ad getAd() {
        return ad;
    }
}
