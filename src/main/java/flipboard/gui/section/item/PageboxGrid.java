/*
 * Fills a two-column grid with up to six of a pagebox's suggestions under the pagebox title,
 * building each cell with PageboxList.createEntry in its stacked form. setPagebox rebuilds the
 * grid on every call, while setItem only records the feed item.
 */
package flipboard.gui.section.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import flipboard.model.FeedItem;
import flipboard.model.SidebarGroup;
import flipboard.service.Section;
import flipboard.toolbox.AndroidUtil;

import java.util.List;

/**
 * A pagebox shown as a grid of two columns: its title, then the suggestions' pictures and titles.
 */
public class PageboxGrid extends LinearLayout implements PageboxView {
    private static final int COLUMNS = 2;
    /**
     * Suggestions shown at most.
     */
    private static final int MAX_ENTRIES = 6;

    private final TextView titleView;
    private final LinearLayout gridView;
    private FeedItem item;

    public PageboxGrid(Context context) {
        this(context, null);
    }

    public PageboxGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int padding = AndroidUtil.dpToPx(context, 12);
        setPadding(padding, padding, padding, padding);
        titleView = PageboxList.createTitle(context);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        gridView = new LinearLayout(context);
        gridView.setOrientation(VERTICAL);
        addView(gridView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setPagebox(SidebarGroup pagebox) {
        AndroidUtil.setTextOrHide(titleView, pagebox.title);
        // Cleared so a rebind replaces the cells instead of appending to them.
        gridView.removeAllViews();
        List<FeedItem> entries = pagebox.getItems();
        LinearLayout row = null;
        for (int i = 0; i < entries.size() && i < MAX_ENTRIES; i++) {
            // A new row starts at every even index. Index 0 always starts one, so row is set
            // before its first use.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                // With a weight sum of two and a weight of one per cell, each cell takes half the
                // row even when alone: five suggestions give rows of two, two and one, and the
                // last cell is half width.
                row.setWeightSum(COLUMNS);
                gridView.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            // Passing false picks the stacked form: the picture above the title, with no
            // description.
            row.addView(PageboxList.createEntry(getContext(), entries.get(i), pagebox, false), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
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
