/*
 * Click listener for the caret that opens the item menu anchored on the PostItemPhone's caret
 * icon. Section and item are captured when the listener is made, while the icon is read when the
 * click happens.
 */
package flipboard.gui.section.item;

import android.view.View;

import flipboard.model.FeedItem;
import flipboard.service.Section;
import flipboard.util.FlipboardUtil;

class PostItemPhone$2 implements android.view.View.OnClickListener {
    final PostItemPhone phone;
    final Section section;
    final FeedItem item;

    PostItemPhone$2(PostItemPhone postItemPhone, Section section, FeedItem feedItem) {
        super();

        this.phone = postItemPhone;
        this.section = section;
        this.item = feedItem;
    }

    public void onClick(View view) {
        FlipboardUtil.showItemMenu(this.section, this.item, this.phone.caretIcon, "layout");
    }
}
