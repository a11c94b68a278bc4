package flipboard.gui.tabs;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * FragmentPagerAdapter whose pages also have a tab icon and an unread count, shown by
 * SlidingTabLayout. T is the kind of fragment the pages are.
 */
public abstract class FragmentPagerAdapterWithIcon<T extends Fragment> extends FragmentPagerAdapter {

    public FragmentPagerAdapterWithIcon(FragmentManager fm) {
        super(fm);
    }

    /**
     * Drawable resource of the tab's icon; 0 or less means no icon.
     */
    public abstract int getIconResId(int position);

    /**
     * Unread count for the tab's badge; the badge shows only above 0.
     */
    public int getUnreadIndicator(int position) {
        return 0;
    }
}
