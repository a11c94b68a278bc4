/*
 * Click listener for the whole bar, set in initView; it opens the item's comments and tags the
 * source "layout_item", unlike the comment button's "layout_button".
 */
package flipboard.gui.section;

import android.view.View;

import flipboard.activities.FlipboardActivity;
import flipboard.util.SocialHelper;

class ItemActionBar$1 implements View.OnClickListener {
    final ItemActionBar bar;

    ItemActionBar$1(ItemActionBar bar) {
        this.bar = bar;
    }

    @Override
    public void onClick(View v) {
        SocialHelper.openComments(bar.feedItem, bar.section, (FlipboardActivity) bar.getContext(), "layout_item");
    }
}
