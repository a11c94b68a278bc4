/*
 * Page adapter for the magazine cover pager: it holds the capped magazine list and supplies each
 * page's picture by casting the item to FeedItem and returning that item's image.
 */
package flipboard.gui.section.item;

import flipboard.gui.SimpleFLMediaViewAdapter;
import flipboard.model.FeedItem;
import flipboard.model.Image;

import java.util.List;

class ProfileMagazineCarousel$1$1 extends SimpleFLMediaViewAdapter {
    final ProfileMagazineCarousel$1 parentAction;

    ProfileMagazineCarousel$1$1(ProfileMagazineCarousel$1 parentAction, List list) {
        super(list);
        this.parentAction = parentAction;
    }

    @Override
    public final Image getImage2(Object item) {
        return ((FeedItem) item).getImage();
    }
}
