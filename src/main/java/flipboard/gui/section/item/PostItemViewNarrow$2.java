/*
 * Click handler that shows the item menu for one feed item in its section. The menu is anchored to
 * the owner card's caret icon and uses the source tag "layout".
 */
package flipboard.gui.section.item;

import android.view.View;

import flipboard.model.FeedItem;
import flipboard.service.Section;
import flipboard.util.FlipboardUtil;

class PostItemViewNarrow$2 implements View.OnClickListener {
    final PostItemViewNarrow owner;
    final Section section;
    final FeedItem item;

    PostItemViewNarrow$2(PostItemViewNarrow owner, Section section, FeedItem feedItem) {
        this.owner = owner;
        this.section = section;
        this.item = feedItem;
    }

    @Override
    public void onClick(View v) {
        // caretIcon is read when clicked, so the card's views must already be bound.
        FlipboardUtil.showItemMenu(this.section, this.item, this.owner.caretIcon, "layout");
    }
}
