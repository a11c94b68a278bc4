/*
 * Binds a list item as its title followed by one text line per entry, each line led by a fixed
 * mark and tagged with its entry. setItem rebuilds the entry lines on every call, drawing them
 * from the items that refer to the list or, failing that, from its own items.
 */
package flipboard.gui.section.item;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import flipboard.model.FeedItem;
import flipboard.service.Section;
import flipboard.toolbox.AndroidUtil;

import java.util.List;

/**
 * A list: its title over the titles of the items it gathers, one per line.
 */
public class ListItemView extends LinearLayout implements SectionViewHolder {
    /**
     * Entries shown at most.
     */
    private static final int MAX_ENTRIES = 6;

    private final TextView titleView;
    private final LinearLayout entriesView;
    private FeedItem item;

    public ListItemView(Context context) {
        this(context, null);
    }

    public ListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int padding = AndroidUtil.dpToPx(context, 8);
        setPadding(padding, padding, padding, padding);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        titleView.setTextColor(Color.BLACK);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        entriesView = new LinearLayout(context);
        entriesView.setOrientation(VERTICAL);
        addView(entriesView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setItem(Section section, FeedItem item) {
        this.item = item;
        setTag(item);
        AndroidUtil.setTextOrHide(titleView, item.getStrippedTitle());
        // Cleared first so rebinding a reused view doesn't stack the previous list's lines under
        // the new ones.
        entriesView.removeAllViews();
        // The list's entries are the items that refer to it, else its own items.
        List<FeedItem> entries = item.referredByItems != null && !item.referredByItems.isEmpty() ? item.referredByItems : item.items;
        // With neither source set, only the title is shown and the entry area stays empty.
        if (entries == null) {
            return;
        }
        int padding = AndroidUtil.dpToPx(getContext(), 4);
        // The cap counts positions, not lines shown. An entry that is null or has an empty title
        // is skipped without a replacement, so 8 entries with one blank among the first six give
        // five lines.
        for (int i = 0; i < entries.size() && i < MAX_ENTRIES; i++) {
            FeedItem entry = entries.get(i);
            // The line uses the title of the entry's primary item, not the entry's own.
            String title = entry != null ? entry.getPrimaryItem().getStrippedTitle() : null;
            if (TextUtils.isEmpty(title)) {
                continue;
            }
            TextView entryView = new TextView(getContext());
            entryView.setText("\u2022 " + title);
            entryView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            entryView.setTextColor(0xFF424242);
            entryView.setMaxLines(2);
            entryView.setEllipsize(TextUtils.TruncateAt.END);
            entryView.setPadding(0, padding, 0, padding);
            // Each line carries its entry as its tag, just as this view carries the list item.
            entryView.setTag(entry);
            entriesView.addView(entryView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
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
