/*
 * Long-click listener added to the like button in simple curation mode. It flips the item captured
 * at bind time, passing the bar's parent view. It returns true so the long press is consumed.
 */
package flipboard.gui.section;

import android.view.View;

import flipboard.activities.FlipboardActivity;
import flipboard.model.FeedItem;
import flipboard.service.Section;
import flipboard.util.SocialHelper;

class ItemActionBar$2 implements View.OnLongClickListener {
    final ItemActionBar bar;
    final FeedItem feedItem;
    final Section section;

    ItemActionBar$2(ItemActionBar bar, Section section, FeedItem item) {
        this.bar = bar;
        this.section = section;
        this.feedItem = item;
    }

    @Override
    public boolean onLongClick(View v) {
        SocialHelper.flipItem((FlipboardActivity) bar.getContext(), (View) bar.getParent(), section, feedItem, "layout");
        return true;
    }
}
