/*
 * Click handler that opens a section linked from a feed item under the "franchiseReadMore" source,
 * then reports the item's click tracking. The section is looked up on the user by id. If it is
 * absent, a section is built from the stored id and title and added as a transient section. If the
 * item carries a flint ad, the ad id, ad type and usage source are copied onto the section before
 * it opens, so the opened section keeps that ad context.
 */
package flipboard.gui.section;

import android.view.View;

import flipboard.model.Ad;
import flipboard.model.FeedItem;
import flipboard.service.FLAdManager;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.usage.UsageHelper;
import flipboard.util.ActivityUtil;

class SectionHeaderView$2 implements View.OnClickListener {
    final SectionHeaderView view;

    final String sectionId;

    final String sectionTitle;

    final FeedItem item;

    final String usageSource;

    SectionHeaderView$2(SectionHeaderView view, String sectionId, String sectionTitle, FeedItem item, String usageSource) {
        this.view = view;

        this.sectionId = sectionId;

        this.sectionTitle = sectionTitle;

        this.item = item;

        this.usageSource = usageSource;
    }

    public void onClick(View clickedView) {
        Section section = FlipboardManager.instance.user.findSection(sectionId);
        if (section == null) {
            section = new Section(sectionId, sectionTitle, null, null, false);
            FlipboardManager.instance.user.addTransientSection(section);
        }

        if (item.flintAd != null) {
            Ad flintAd = item.flintAd;
            section.adId = flintAd.ad_id;
            section.adType = UsageHelper.getAdType(flintAd);
            section.adSource = usageSource;
        }

        ActivityUtil.openSection(view.getContext(), section, "franchiseReadMore");
        FLAdManager.trackClick(item.clickValue, item.clickTrackingUrls);
    }
}
