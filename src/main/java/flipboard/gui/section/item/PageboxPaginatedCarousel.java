/*
 * Shows a pagebox's suggestions in a ViewPager below the title, one stacked entry per page, each
 * built by PageboxList.createEntry when the pager asks for it. setPagebox copies the suggestions
 * into the list the adapter reads and then notifies the adapter. Because every page reports
 * POSITION_NONE, the pager discards and rebuilds its pages on each change. setItem only records
 * the feed item.
 */
package flipboard.gui.section.item;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import flipboard.model.FeedItem;
import flipboard.model.SidebarGroup;
import flipboard.service.Section;
import flipboard.toolbox.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A pagebox shown as a carousel: its title over the suggestions, one page each, swiped sideways.
 */
public class PageboxPaginatedCarousel extends LinearLayout implements PageboxView {
    private final TextView titleView;
    private final ViewPager pager;
    /**
     * The adapter's backing list, replaced as a whole by setPagebox.
     */
    private final List<FeedItem> entries = new ArrayList<>();
    /**
     * Read by instantiateItem for every new page, so setPagebox sets it before notifying the
     * adapter.
     */
    private SidebarGroup pagebox;
    private FeedItem item;

    public PageboxPaginatedCarousel(Context context) {
        this(context, null);
    }

    public PageboxPaginatedCarousel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int padding = AndroidUtil.dpToPx(context, 12);
        setPadding(padding, padding, padding, padding);
        titleView = PageboxList.createTitle(context);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        pager = new ViewPager(context);
        pager.setPageMargin(padding);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return entries.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = PageboxList.createEntry(getContext(), entries.get(position), pagebox, false);
                // The page view itself serves as the page's key, which isViewFromObject matches by
                // identity.
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getItemPosition(Object object) {
                // Makes the pager drop every existing page on notifyDataSetChanged, so a new
                // pagebox never shows pages from the previous one.
                return POSITION_NONE;
            }

            @Override
            public float getPageWidth(int position) {
                // The next suggestion peeks in at the side.
                return 0.8f;
            }
        });
        // Height 0 with weight 1 lets the pager fill the height left under the title.
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    @Override
    public void setPagebox(SidebarGroup pagebox) {
        this.pagebox = pagebox;
        AndroidUtil.setTextOrHide(titleView, pagebox.title);
        entries.clear();
        entries.addAll(pagebox.getItems());
        // The pager then re-reads the count and recreates its visible pages from the new list.
        pager.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void setItem(Section section, FeedItem item) {
        this.item = item;
    }

    @Override
    public FeedItem getItem() {
        return item;
    }

    @Override
    public View getView() {
        return this;
    }
}
