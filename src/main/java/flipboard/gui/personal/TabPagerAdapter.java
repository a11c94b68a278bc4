/*
 * Supplies the five tabs of the main pager: for each position from 0 to 4 it gives the fragment,
 * title, icon and unread-indicator count. The switches in getItem, getPageTitle, getIconResId and
 * getUnreadIndicator must cover the same positions that getCount reports. Outside that range
 * getItem throws, titles are null, icons are -1 and indicators are 0.
 */
package flipboard.gui.personal;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import flipboard.activities.FlipboardPageFragment;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.discovery.DiscoveryFragment;
import flipboard.gui.section.SectionFragment;
import flipboard.gui.section.SectionViewFragment;
import flipboard.gui.tabs.FragmentPagerAdapterWithIcon;
import flipboard.gui.toc.TocSubTabsFragment;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.util.ActivityUtil;

import java.util.Locale;

public class TabPagerAdapter extends FragmentPagerAdapterWithIcon<FlipboardPageFragment> {

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public final Fragment getItem(int position) {
        FlipboardPageFragment fragment;

        switch (position) {
            case 0:
                Section section = FlipboardManager.instance.user.homeSection;
                // A shared preference, false by default, chooses the newer SectionViewFragment
                // over SectionFragment for the home tab.
                boolean useNewSection = FlipboardManager.instance.sharedPreferences.getBoolean("use_new_section_view", false);
                if (useNewSection) {
                    fragment = SectionViewFragment.Companion.newInstance(section.tocSection.remoteid, "startup", false);
                } else {
                    // SectionFragment is passed 1 when the home section already has items and -1
                    // when items is null.
                    int index = section.items != null ? 1 : -1;
                    fragment = SectionFragment.newInstance(section.tocSection.remoteid, false, false, index, "startup");
                }
                break;
            case 1:
                fragment = new TocSubTabsFragment();
                break;
            case 2:
                fragment = new DiscoveryFragment();
                break;
            case 3:
                fragment = ActivityUtil.createNotificationsFragment();
                break;
            case 4:
                fragment = ActivityUtil.createProfileFragment();
                break;
            // Only reached if the pager asks for a position at or above getCount, which signals a
            // mismatch between the switches and the count.
            default:
                throw new IllegalStateException("Trying to create fragment for invalid position: " + position);
        }
        return fragment;
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        String title = null;
        switch (position) {
            case 0:
                title = FlipboardApplication.instance.getResources().getString(R.string.tab_home);
                break;
            case 1:
                title = "Following";
                break;
            case 2:
                title = "Search";
                break;
            case 3:
                title = FlipboardApplication.instance.getResources().getString(R.string.tab_notifications);
                break;
            case 4:
                title = FlipboardApplication.instance.getResources().getString(R.string.tab_profile);
                break;
            default:
                break;
        }
        return title;
    }

    @Override public final int getCount() {
        // Changing this count requires a matching case in each of the four switches.
        return 5; // NumberOfPages
    }

    @Override public final int getIconResId(int position) {
        // The -1 default marks a position with no icon.
        int drawableResourceId = -1;
        switch (position) {
            case 0:
                drawableResourceId = R.drawable.tab_icon_home;
                break;
            case 1:
                drawableResourceId = R.drawable.tab_icon_following;
                break;
            case 2:
                drawableResourceId = R.drawable.tab_icon_search;
                break;
            case 3:
                drawableResourceId = R.drawable.tab_icon_notifications;
                break;
            case 4:
                drawableResourceId = R.drawable.tab_icon_profile;
                break;
            default:
                break;
        }
        return drawableResourceId;
    }

    @Override public final int getUnreadIndicator(int position) {
        int result = 0;
        switch (position) {
            case 2: // Discovery
                // The discovery indicator depends on a preference that defaults to true, so it
                // shows until something stores false.
                boolean show = FlipboardManager.instance.sharedPreferences.getBoolean("pref_key_show_discovery_unread_indicator_once_explore_spotlight", true);
                if (show) {
                    String countrySetting = FlipboardManager.instance.sharedPreferences.getString("content_guide_locale", "locale_system");
                    // Because && binds tighter than ||, the indicator shows when the content
                    // locale setting is "en_US", or when it is "locale_system" and the device
                    // country is US. For example, "locale_system" on a device set to Canada gives
                    // 0, while "en_US" gives 1 on any device.
                    if (countrySetting.equals("locale_system") && Locale.getDefault().getCountry().equals(Locale.US.getCountry())
                        || countrySetting.equals("en_US") )
                    {
                        result = 1;
                    }
                }
                break;
            case 3:
                User user = FlipboardManager.instance.user;
                // The notifications tab count comes straight from the user object.
                result = user.getNotificationsIndicator();
                break;
            default:
                break;
        }
        return result;
    }


}
