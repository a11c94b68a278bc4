/*
 * Builds in code a vertical layout with a tab strip above a ViewPager. A private adapter feeds the
 * pager three child fragments: the section grid, then the topic list, then the people list. The
 * tab strip reads its text titles from the same adapter. The first tab shown comes from an intent
 * extra, and it is the grid when that extra is missing.
 */
package flipboard.gui.toc;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import flipboard.activities.FlipboardPageFragment;
import flipboard.app.R;
import flipboard.gui.personal.TocDrawerListFragment;
import flipboard.gui.personal.TocDrawerListFragment$Filter;
import flipboard.gui.personal.TocGridFragment;
import flipboard.gui.tabs.FragmentPagerAdapterWithIcon;
import flipboard.gui.tabs.SlidingTabLayout;

/**
 * The user's follows in three tabs: all sections as a grid, then the followed topics, then the
 * followed people.
 */
public class TocSubTabsFragment extends FlipboardPageFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        SlidingTabLayout tabs = new SlidingTabLayout(inflater.getContext());
        tabs.setId(R.id.sliding_tabs);
        // 48dp converted to pixels by hand. For example, at a density of 2.0 the strip is 96px
        // tall.
        int tabHeight = (int) (48 * getResources().getDisplayMetrics().density);
        root.addView(tabs, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, tabHeight));
        // A FragmentPagerAdapter needs the pager to have an id.
        ViewPager pager = new ViewPager(inflater.getContext());
        pager.setId(R.id.pager);
        // Zero height with weight 1 gives the pager all the height under the tab strip.
        root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        // The child fragment manager makes the tab fragments belong to this fragment, not to the
        // activity.
        TabsAdapter adapter = new TabsAdapter(getChildFragmentManager());
        pager.setAdapter(adapter);
        tabs.setViewPager(SlidingTabLayout.TAB_TYPE_TEXT, pager, adapter);
        // ActivityUtil.openTocSubtab names the tab to show in the hosting screen's intent.
        pager.setCurrentItem(getActivity().getIntent().getIntExtra("extra_toc_subtab", 0));
        return root;
    }

    private static class TabsAdapter extends FragmentPagerAdapterWithIcon<FlipboardPageFragment> {
        /**
         * The tab count and titles come from this array, so its order must match the positions
         * handled in getItem.
         */
        private static final String[] TITLES = {"All", "Topics", "People"};

        TabsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0, and any position not listed, gets the section grid.
            switch (position) {
                case 1:
                    return TocDrawerListFragment.newInstance(TocDrawerListFragment$Filter.TOPICS);
                case 2:
                    return TocDrawerListFragment.newInstance(TocDrawerListFragment$Filter.PEOPLE);
                default:
                    return new TocGridFragment();
            }
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getIconResId(int position) {
            return 0;
        }
    }
}
