package flipboard.flip;

import android.view.View;

/**
 * What a section screen needs of its pager, so pages can be flipped or swiped alike.
 */
public interface ViewPagerInterface {
    void setCurrentItem(int item, boolean smoothScroll);

    int getCurrentItem();

    /**
     * The view of the current page, or null when there is none.
     */
    View getCurrentView();

    int getWidth();

    int getHeight();
}
