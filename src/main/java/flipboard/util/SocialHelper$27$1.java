/*
 * Runs after an item is saved for reading later. It submits a read_later usage event carrying the
 * item's id, section id, source URL, partner id and type, with the config service id as the event
 * type. It then shows the saved toast with shareTitle filled into its format string.
 */
package flipboard.util;

import flipboard.app.R;
import flipboard.toolbox.Format;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.toolbox.usage.UsageEvent.CommonEventData;
import flipboard.toolbox.usage.UsageEvent.EventAction;
import flipboard.toolbox.usage.UsageEvent.EventCategory;

class SocialHelper$27$1 implements Runnable {
    final SocialHelper$27 outer;

    SocialHelper$27$1(SocialHelper$27 anonymousClass27) {
        this.outer = anonymousClass27;
    }

    @Override
    public void run() {
        UsageEvent.create(UsageEvent.EventAction.read_later, UsageEvent.EventCategory.general).set(UsageEvent.CommonEventData.item_id, this.outer.item.id).set(UsageEvent.CommonEventData.section_id, this.outer.item.sectionID).set(UsageEvent.CommonEventData.url, this.outer.item.sourceURL).set(UsageEvent.CommonEventData.item_partner_id, this.outer.item.partnerID).set(UsageEvent.CommonEventData.item_type, this.outer.item.type).set(UsageEvent.CommonEventData.type, this.outer.configService.id).submit();
        this.outer.activity.getToast().show(0, Format.format(this.outer.activity.getString(R.string.read_later_saved_toast), this.outer.shareTitle));
    }
}
