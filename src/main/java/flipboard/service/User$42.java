/*
 * State change that unsubscribes the user from a section. It removes the section from the user's
 * list and detaches the user's sectionObserver from it. When logUsage is set, it also submits an
 * unsubscribe usage event. If the section is not in the list, it makes no change and returns
 * false.
 */
package flipboard.service;

import flipboard.toolbox.usage.UsageEvent;
import flipboard.toolbox.usage.UsageEvent.CommonEventData;
import flipboard.toolbox.usage.UsageEvent.EventAction;
import flipboard.toolbox.usage.UsageEvent.EventCategory;

class User$42 implements User$StateChanger {
    final User user;
    final Section section;
    final boolean logUsage;
    final String navFrom;

    User$42(User user, Section section, boolean z, String str) {
        this.user = user;
        this.section = section;
        this.logUsage = z;
        this.navFrom = str;
    }

    @Override
    public final boolean changeState() {
        // indexOf matches by Section.equals. A section that is not found is logged by its remote
        // id, and nothing is committed.
        int indexOf = this.user.sections.indexOf(this.section);
        if (indexOf < 0) {
            User.log.warn("failed to find section for deleting: %s", this.section.tocSection.remoteid);
            return false;
        }
        this.user.sections.remove(indexOf);
        // After this call the user's sectionObserver is no longer registered on the removed
        // section.
        this.section.removeObserver(this.user.sectionObserver);
        User.log.debug("removed section: %s", this.section);
        if (this.logUsage) {
            UsageEvent create = UsageEvent.create(UsageEvent.EventAction.unsubscribe, UsageEvent.EventCategory.section);
            create.set(UsageEvent.CommonEventData.section_id, this.section.tocSection.remoteid);
            create.set(UsageEvent.CommonEventData.partner_id, this.section.meta.partnerId);
            create.set(UsageEvent.CommonEventData.nav_from, this.navFrom);
            create.set(UsageEvent.CommonEventData.type, this.section.tocSection.feedType);
            // ad_id is set only for positive ids. ad_type and referring_section_id are set
            // whatever their values.
            if (this.section.adId > 0) {
                create.set(UsageEvent.CommonEventData.ad_id, Integer.valueOf(this.section.adId));
            }
            create.set(UsageEvent.CommonEventData.ad_type, this.section.adType);
            create.set(UsageEvent.CommonEventData.referring_section_id, this.section.referringSectionId);
            create.submit();
        }
        return true;
    }
}
