/*
 * Click handler that opens the comments for one feed item in its section. It uses the owner card's
 * activity and the source tag "layout_button".
 */
package flipboard.gui.section.item;

import android.view.View;

import flipboard.model.FeedItem;
import flipboard.service.Section;
import flipboard.util.SocialHelper;

class PostItemViewNarrow$1 implements View.OnClickListener {
    final PostItemViewNarrow owner;
    final FeedItem item;
    final Section section;

    PostItemViewNarrow$1(PostItemViewNarrow owner, FeedItem feedItem, Section section) {
        this.owner = owner;
        this.item = feedItem;
        this.section = section;
    }

    @Override
    public void onClick(View v) {
        // The activity is read from the owner at click time, so it must already be set by
        // onFinishInflate.
        SocialHelper.openComments(this.item, this.section, this.owner.activity, "layout_button");
    }
}
