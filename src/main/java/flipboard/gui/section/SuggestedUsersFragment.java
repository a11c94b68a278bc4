/*
 * Fragment that shows suggested users to follow as swipeable tabs, one per source. newInstance
 * stores the user id and the navigation-origin label as arguments, and onCreate reads them back.
 * onCreateView chooses the tab list, builds a fresh page cache, and wires a ViewPager and a
 * SlidingTabLayout to a SuggestedUsersFragment$1 adapter that reads both. A usage event is sent
 * only the first time this instance creates its view.
 */
package flipboard.gui.section;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import flipboard.activities.FlipboardFragment;
import flipboard.app.R;
import flipboard.gui.tabs.SlidingTabLayout;
import flipboard.service.Flap$FollowListType;
import flipboard.service.FlipboardManager;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.toolbox.usage.UsageEvent.CommonEventData;
import flipboard.toolbox.usage.UsageEvent.EventAction;
import flipboard.toolbox.usage.UsageEvent.EventCategory;

import java.util.Arrays;
import java.util.List;

public class SuggestedUsersFragment extends FlipboardFragment {
    /**
     * Elapsed-realtime stamp of the last view creation. The value 0 means no view has been created
     * yet, and that is what gates the usage event.
     */
    private long lastViewTime = 0;
    String userId;
    private String navFrom;
    /**
     * Read directly by the pager adapter, which indexes it by tab position.
     */
    List<String> tabServices;
    /**
     * Pages keyed by tab position, filled by the pager adapter as tabs are first shown.
     */
    SparseArray<Fragment> fragmentCache;

    /**
     * onCreate reads these two argument keys back, so the fragment has to be created through this
     * method for them to be present.
     */
    public static SuggestedUsersFragment newInstance(String userId, String fromLabel) {
        SuggestedUsersFragment f = new SuggestedUsersFragment();

        Bundle args = new Bundle();
        args.putString("argument_user_id", userId);
        args.putString("argument_nav_from", fromLabel);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments returns null if the fragment was not created through newInstance, and these
        // reads then fail.
        Bundle state = getArguments();
        userId = state.getString("argument_user_id");
        navFrom = state.getString("argument_nav_from");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The first branch offers fewer services. In both branches the email tab is added only
        // when READ_CONTACTS has been granted, e.g. with the permission granted the second branch
        // gives five tabs, with email fourth.
        if (FlipboardManager.isAmazonVersion) {
            if (getActivity().getPackageManager().checkPermission(Manifest.permission.READ_CONTACTS,
                    getActivity().getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                tabServices = Arrays.asList("flipboard", "weibo",
                        Flap$FollowListType.SUGGESTED_FOLLOWERS_FROM_EMAIL.name());
            } else {
                tabServices = Arrays.asList("flipboard", "weibo");
            }
        } else {
            if (getActivity().getPackageManager().checkPermission(Manifest.permission.READ_CONTACTS,
                    getActivity().getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                tabServices = Arrays.asList("flipboard", "facebook", "twitter",
                        Flap$FollowListType.SUGGESTED_FOLLOWERS_FROM_EMAIL.name(), "googleplus");
            } else {
                tabServices = Arrays.asList("flipboard", "facebook", "twitter", "googleplus");
            }
        }
        // A new cache is made on every view creation, so the new adapter never reuses pages from
        // an earlier view.
        fragmentCache = new SparseArray<>();
        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.fragment_suggested_users, null);
        ViewPager pager = (ViewPager) v.findViewById(R.id.pager);

        // The pages are nested inside this fragment, so the child fragment manager is used.
        SuggestedUsersFragment$1 fragmentPagerAdapter = new SuggestedUsersFragment$1(this, getChildFragmentManager());
        pager.setAdapter(fragmentPagerAdapter);
        ((SlidingTabLayout) v.findViewById(R.id.sliding_tabs)).setViewPager(0, pager, fragmentPagerAdapter);
        // Only the first view creation logs the event; later recreations just refresh
        // lastViewTime.
        if (lastViewTime == 0) {
            UsageEvent.create(UsageEvent.EventAction.show_find_friends, UsageEvent.EventCategory.social)
                    .set(UsageEvent.CommonEventData.nav_from, navFrom).submit();
        }
        lastViewTime = SystemClock.elapsedRealtime();

        return v;
    }
}
