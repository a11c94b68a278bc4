/*
 * Caches a row's child views and the link it currently shows. The holder is stored as the row's
 * tag, so a reused row skips the findViewById lookups and click handlers can read the row's link.
 */
package flipboard.gui.section.item;

import android.widget.ImageView;

import flipboard.gui.FLTextView;
import flipboard.gui.FollowButton;
import flipboard.model.FeedSectionLink;

class GenericSuggestedFollowItemView$Holder {

    GenericSuggestedFollowItemView$Holder() {
    }
    public FLTextView titleView;
    public FLTextView descriptionView;
    public ImageView imageView;
    public FeedSectionLink link;
    public FollowButton followButton;
}
