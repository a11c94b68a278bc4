/*
 * Handles a tap on the magazine grid's more entry. It starts the intent from
 * SocialInfoFragment.createIntent with the "shares" argument and the section and item captured at
 * bind time. The context comes from the holder's item view when the tap happens.
 */
package flipboard.gui.comments.viewholders;

import android.content.Context;
import android.view.View;

import flipboard.activities.SocialInfoFragment;
import flipboard.model.FeedItem;
import flipboard.service.Section;

class RelatedMagazinesHolder$1 implements View.OnClickListener {
    final RelatedMagazinesHolder holder;
    final Section section;
    final FeedItem feedItem;

    RelatedMagazinesHolder$1(RelatedMagazinesHolder holder, Section section, FeedItem feedItem) {
        this.holder = holder;
        this.section = section;
        this.feedItem = feedItem;
    }

    @Override
    public void onClick(View v) {
        Context context = holder.itemView.getContext();
        context.startActivity(SocialInfoFragment.createIntent(context, "shares", section, feedItem));
    }
}
