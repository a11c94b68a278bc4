package flipboard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import flipboard.app.R;
import flipboard.gui.discovery.DiscoveryFragment;
import flipboard.gui.personal.TabPagerAdapter;
import flipboard.gui.section.SectionFragment;
import flipboard.gui.tabs.SlidingTabLayout;
import flipboard.gui.toc.TocSubTabsFragment;
import flipboard.toolbox.AndroidUtil;
import flipboard.widget.FlipboardWidgetManager;

/**
 * The phone home: the five tabs of TabPagerAdapter (0 home, 1 following, 2 search, 3
 * notifications, 4 profile) under a tab strip. The starting intent picks the tab in
 * "key_start_tab"; the tab fragments read their own extras (extra_toc_subtab, key_search_text)
 * from this activity's intent. ActivityUtil's home intents reuse a running instance with
 * CLEAR_TOP, so a new intent is handled the same way in onNewIntent.
 */
public class MainActivity extends FlipboardActivity {
    ViewPager viewPager;
    TabPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The home feed shows its item menus and flips in the bottom sheet, as SectionActivity does.
        bottomSheetEnabled = true;

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        SlidingTabLayout tabs = new SlidingTabLayout(this);
        tabs.setId(R.id.sliding_tabs);
        root.addView(tabs, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidUtil.dpToPx(this, 48)));
        // The pager needs an id: the adapter's fragments are tagged with it.
        viewPager = new ViewPager(this);
        viewPager.setId(R.id.view_pager);
        root.addView(viewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        adapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabs.setViewPager(SlidingTabLayout.TAB_TYPE_ICON, viewPager, adapter);

        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Tab fragments created from now on read the new extras.
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * The one-time extras are removed once handled, so a recreated activity keeps the tab the
     * pager restored and shows no hint twice.
     */
    private void handleIntent(Intent intent) {
        if (intent.hasExtra("key_start_tab")) {
            viewPager.setCurrentItem(intent.getIntExtra("key_start_tab", 0), false);
            intent.removeExtra("key_start_tab");
        }
        // A search tab that already exists has read its intent before; it is given the text here.
        if (intent.hasExtra("key_search_text")) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":2");
            if (fragment instanceof DiscoveryFragment && fragment.getView() != null) {
                ((DiscoveryFragment) fragment).startSearch(intent.getStringExtra("key_search_text"));
                intent.removeExtra("key_search_text");
            }
        }
        // A following tab that already exists is switched to the subtab here.
        if (intent.hasExtra("extra_toc_subtab")) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":1");
            if (fragment instanceof TocSubTabsFragment && fragment.getView() != null) {
                ((ViewPager) fragment.getView().findViewById(R.id.pager)).setCurrentItem(intent.getIntExtra("extra_toc_subtab", 0));
            }
        }
        SectionFragment.showContributorHint(this, intent);
        SectionFragment.showNewMagazineHint(this, intent);
        if ("widget".equals(intent.getStringExtra("launch_from"))) {
            FlipboardWidgetManager.handleLaunch(intent, null, null, null);
            intent.removeExtra("launch_from");
        }
    }

    @Override
    public String getScreenName() {
        return "main";
    }
}
