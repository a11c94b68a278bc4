/*
 * Builds pagebox views. The title and entry factories here are shared with the grid and the
 * carousel, and PageboxList itself lists up to six suggestions as horizontal rows. createEntry
 * builds one suggestion in row or stacked form and wires a tap to report any click tracking and
 * then open a section built from the suggestion. setPagebox rebuilds the rows on each call, while
 * setItem only records the feed item.
 */
package flipboard.gui.section.item;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import flipboard.gui.FLMediaView;
import flipboard.model.FeedItem;
import flipboard.model.SidebarGroup;
import flipboard.service.FLAdManager;
import flipboard.service.Section;
import flipboard.toolbox.AndroidUtil;
import flipboard.util.ActivityUtil;
import flipboard.util.Load;

import java.util.List;

/**
 * A pagebox shown as a list: its title, then one row per suggestion with picture, title and
 * description. A row opens its section.
 */
public class PageboxList extends LinearLayout implements PageboxView {
    /**
     * Rows shown at most.
     */
    private static final int MAX_ROWS = 6;

    public final TextView titleView;
    private final LinearLayout rowsView;
    private FeedItem item;

    public PageboxList(Context context) {
        this(context, null);
    }

    public PageboxList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int padding = AndroidUtil.dpToPx(context, 12);
        setPadding(padding, padding, padding, padding);
        titleView = createTitle(context);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        rowsView = new LinearLayout(context);
        rowsView.setOrientation(VERTICAL);
        addView(rowsView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shared title style for all three pagebox layouts: black text with 8dp of space beneath.
     */
    static TextView createTitle(Context context) {
        TextView title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        title.setTextColor(Color.BLACK);
        title.setPadding(0, 0, 0, AndroidUtil.dpToPx(context, 8));
        return title;
    }

    /**
     * A suggestion of the pagebox: its picture and title, laid out in a row or stacked, opening
     * its section when tapped.
     */
    static View createEntry(final Context context, final FeedItem entry, final SidebarGroup pagebox, boolean row) {
        LinearLayout view = new LinearLayout(context);
        // The row form puts a 48dp square picture beside the text; the stacked form puts a
        // full-width, 96dp tall picture above it.
        view.setOrientation(row ? HORIZONTAL : VERTICAL);
        view.setGravity(row ? Gravity.CENTER_VERTICAL : Gravity.CENTER_HORIZONTAL);
        int padding = AndroidUtil.dpToPx(context, 4);
        view.setPadding(padding, padding, padding, padding);
        int imageSize = AndroidUtil.dpToPx(context, row ? 48 : 96);
        FLMediaView image = new FLMediaView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (entry.hasImage()) {
            Load.createLoader(context).load(entry.getImage()).into(image);
        }
        view.addView(image, new LayoutParams(row ? imageSize : LayoutParams.MATCH_PARENT, imageSize));
        LinearLayout text = new LinearLayout(context);
        text.setOrientation(VERTICAL);
        // The gap goes between picture and text: on the left in a row, on top when stacked.
        text.setPadding(row ? padding * 2 : 0, row ? 0 : padding, 0, 0);
        TextView title = new TextView(context);
        title.setTextColor(Color.BLACK);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        title.setMaxLines(2);
        title.setEllipsize(TextUtils.TruncateAt.END);
        // Falls back to the suggestion's section title when it has no title of its own; with
        // neither, null is passed.
        AndroidUtil.setTextOrHide(title, entry.title != null ? entry.title : entry.section != null ? entry.section.title : null);
        text.addView(title);
        // Only rows carry a description; stacked cells show the picture and title alone.
        if (row) {
            TextView description = new TextView(context);
            description.setTextColor(0xFF757575);
            description.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            description.setMaxLines(2);
            description.setEllipsize(TextUtils.TruncateAt.END);
            AndroidUtil.setTextOrHide(description, entry.description);
            text.addView(description);
        }
        // In a row the text has width 0 and weight 1, so it takes whatever width is left beside
        // the picture.
        view.addView(text, new LayoutParams(row ? 0 : LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, row ? 1 : 0));
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are reported only when there is a click value or URLs, and always before
                // the section opens.
                if (entry.clickValue != null || entry.clickTrackingUrls != null) {
                    FLAdManager.trackClick(entry.clickValue, entry.clickTrackingUrls);
                }
                // The pagebox's usage type selects the navigation origin passed along with the
                // opened section.
                ActivityUtil.openSection(context, new Section(entry), SidebarGroup.getPageboxNavFrom(pagebox.usageType));
            }
        });
        return view;
    }

    @Override
    public void setPagebox(SidebarGroup pagebox) {
        AndroidUtil.setTextOrHide(titleView, pagebox.title);
        // Cleared first so a rebind replaces the rows rather than appending to them.
        rowsView.removeAllViews();
        List<FeedItem> entries = pagebox.getItems();
        // Six at most; fewer suggestions give fewer rows.
        for (int i = 0; i < entries.size() && i < MAX_ROWS; i++) {
            rowsView.addView(createEntry(getContext(), entries.get(i), pagebox, true), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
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
