/*
 * Applies the layout picked from the chooser that SectionFragment$57 builds to the post item view
 * held by that listener.
 */
package flipboard.gui.section;

import android.view.MenuItem;

import com.flipboard.bottomsheet.commons.MenuSheetView;

import flipboard.gui.section.item.PostItemPhone;
import flipboard.gui.section.item.PostItemView;

class SectionFragment$57$2 implements MenuSheetView.OnMenuItemClickListener {
    final SectionFragment$57 listener;

    SectionFragment$57$2(SectionFragment$57 sectionFragment$57) {
        this.listener = sectionFragment$57;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        // This works only when the item layout is a PostItemPhone. Any other layout returns false,
        // which leaves the click unhandled.
        PostItemView.ItemLayout itemLayout = ((PostItemView) this.listener.view).getItemLayout();
        if (!(itemLayout instanceof PostItemPhone)) {
            return false;
        }
        PostItemPhone postItemPhone = (PostItemPhone) itemLayout;
        // Ids 0 to 4 set a fixed layout in the order the menu lists them; for example, id 2 picks
        // IMAGE_RIGHT_FULL_HEIGHT. Id 5 resets the layout. Each of these returns true, and any
        // other id returns false.
        switch (menuItem.getItemId()) {
            case 0:
                postItemPhone.setLayout(PostItemView.Layout.IMAGE_TOP);
                return true;
            case 1:
                postItemPhone.setLayout(PostItemView.Layout.IMAGE_RIGHT);
                return true;
            case 2:
                postItemPhone.setLayout(PostItemView.Layout.IMAGE_RIGHT_FULL_HEIGHT);
                return true;
            case 3:
                postItemPhone.setLayout(PostItemView.Layout.FULL_BLEED);
                return true;
            case 4:
                postItemPhone.setLayout(PostItemView.Layout.NO_IMAGE);
                return true;
            case 5:
                postItemPhone.resetLayout();
                return true;
            default:
                return false;
        }
    }
}
