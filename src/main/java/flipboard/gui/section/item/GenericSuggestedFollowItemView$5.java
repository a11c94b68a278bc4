/*
 * Click listener for a whole suggestion row. It logs an "enter" pagebox tap for its link, then
 * opens the link stored in the clicked row's holder. The navigation source is derived from the
 * pagebox usage type.
 */
package flipboard.gui.section.item;

import android.view.View;

import flipboard.model.FeedSectionLink;
import flipboard.model.SidebarGroup;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.toolbox.usage.UsageEvent.EventAction;
import flipboard.util.ActivityUtil;

class GenericSuggestedFollowItemView$5 implements View.OnClickListener {
    final GenericSuggestedFollowItemView itemView;
    final FeedSectionLink link;

    GenericSuggestedFollowItemView$5(GenericSuggestedFollowItemView itemView, FeedSectionLink link) {
        this.itemView = itemView;
        this.link = link;
    }

    @Override
    public void onClick(View view) {
        // getRowView sets the holder tag and creates this listener in the same call, so
        // holder.link and link refer to the same link even when a row view is reused.
        GenericSuggestedFollowItemView$Holder holder = (GenericSuggestedFollowItemView$Holder) view.getTag();
        itemView.trackPageboxTap(link.remoteid, UsageEvent.EventAction.enter);
        ActivityUtil.openSectionLink(view.getContext(), holder.link, SidebarGroup.getPageboxNavFrom(itemView.usageType));
    }
}
