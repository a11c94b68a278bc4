/*
 * Feeds a ListView with the drawer's rows from one list of items that it owns. Every mutator calls
 * notifyDataSetChanged, and getCount adds one spinner position past the items while loading.
 * getItemViewType turns each item's type code into one of four view types, which getView and
 * isEnabled both read. The carousel row is one view kept in headerView and returned on every call,
 * while the other rows are built in code or inflated and reused through convertView.
 */
package flipboard.gui;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.section.item.CarouselCardView;
import flipboard.model.CarouselCard;
import flipboard.model.ContentDrawerListItem;
import flipboard.model.ContentDrawerListItemBase;
import flipboard.service.FlipboardManager;
import flipboard.toolbox.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter of the content drawer's rows: headers (type 1), a carousel card (type 11) and
 * every other item as a title row with its suffix or description below. While more rows load,
 * a spinner row follows the items.
 */
public class ContentDrawerListItemAdapter extends BaseAdapter {
    /**
     * ListView uses these as indexes into its recycler, so each must stay below
     * getViewTypeCount(), which is 4.
     */
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_ITEM = 1;
    private static final int VIEW_TYPE_CAROUSEL = 2;
    private static final int VIEW_TYPE_LOADING = 3;

    final FlipboardActivity activity;
    private final List<ContentDrawerListItem> items = new ArrayList<>();
    private boolean loading;
    /** The carousel of the list's carousel card, once it has been shown. */
    public CarouselCardView headerView;
    public boolean openedFromDiscovery;
    public final Updater updater = new Updater();

    public ContentDrawerListItemAdapter(FlipboardActivity activity) {
        this.activity = activity;
    }

    /**
     * Redraws the rows once a delay has passed, for example after the data behind them changed.
     * A new schedule replaces a pending one.
     */
    public final class Updater implements Runnable {
        public void scheduleUpdate(long delayMillis) {
            FlipboardManager.instance.removeCallbacks(this);
            FlipboardManager.instance.postDelayed(delayMillis, this);
        }

        @Override
        public void run() {
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces the rows. The list holds ContentDrawerListItems; null means none.
     */
    @SuppressWarnings("unchecked")
    public void setItems(List<?> newItems) {
        // The caller's list is copied, so later changes to it don't reach the rows. The cast is
        // unchecked: an element that is not a ContentDrawerListItem only fails when a row reads
        // it.
        items.clear();
        if (newItems != null) {
            items.addAll((List<ContentDrawerListItem>) newItems);
        }
        notifyDataSetChanged();
    }

    public List<ContentDrawerListItem> getItems() {
        return items;
    }

    public ContentDrawerListItem getListItem(int position) {
        // The spinner position and any index outside the items give null; with 3 items and the
        // spinner showing, position 3 returns null.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public void addItem(ContentDrawerListItem item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void insertItem(int position, ContentDrawerListItem item) {
        // A position past the end appends: with 2 items, position 5 inserts at index 2. A negative
        // position still throws IndexOutOfBoundsException.
        items.add(Math.min(position, items.size()), item);
        notifyDataSetChanged();
    }

    public void removeItem(ContentDrawerListItem item) {
        // Removes the first item equal to the given one; if none matches, the list stays as it was
        // but the rows are still redrawn.
        items.remove(item);
        notifyDataSetChanged();
    }

    public void showLoadingIndicator() {
        loading = true;
        notifyDataSetChanged();
    }

    public void hideLoadingIndicator() {
        loading = false;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size() + (loading ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        return getListItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // Checked first, because items.get would throw for the spinner position.
        if (position >= items.size()) {
            return VIEW_TYPE_LOADING;
        }
        switch (items.get(position).getItemType()) {
            case 1:
                return VIEW_TYPE_HEADER;
            case 11:
                return VIEW_TYPE_CAROUSEL;
            default:
                return VIEW_TYPE_ITEM;
        }
    }

    @Override
    public boolean isEnabled(int position) {
        int type = getItemViewType(position);
        return type == VIEW_TYPE_ITEM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case VIEW_TYPE_LOADING:
                // A recycled spinner row holds no item data, so it is returned unchanged.
                return convertView != null ? convertView : createLoadingRow();
            case VIEW_TYPE_CAROUSEL:
                // An item of type 11 must be a CarouselCard, or this cast throws
                // ClassCastException.
                return getCarouselView((CarouselCard) items.get(position), parent);
            case VIEW_TYPE_HEADER: {
                View view = convertView;
                if (view == null) {
                    view = View.inflate(activity, R.layout.content_drawer_listitem_header, null);
                }
                String title = items.get(position).getTitle();
                ((FLTextIntf) view.findViewById(R.id.title)).setText(title == null ? "" : title.toUpperCase());
                return view;
            }
            default:
                return getItemView(items.get(position), convertView);
        }
    }

    private View getCarouselView(CarouselCard card, ViewGroup parent) {
        // Built only on the first call; later calls return the same view without reading the card,
        // and convertView is never used for this row.
        if (headerView == null) {
            headerView = new CarouselCardView(activity);
            // The cards are half as tall as the list is wide.
            int height = Math.max(parent.getWidth(), activity.getResources().getDisplayMetrics().widthPixels) / 2;
            headerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            if (card.sections != null && !card.sections.isEmpty()) {
                headerView.setCardSections(card.sections);
            }
        }
        return headerView;
    }

    private View createLoadingRow() {
        FrameLayout row = new FrameLayout(activity);
        int padding = AndroidUtil.dpToPx(activity, 8);
        row.setPadding(padding, padding, padding, padding);
        FLBusyView busyView = new FLBusyView(activity);
        row.addView(busyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return row;
    }

    private View getItemView(ContentDrawerListItem item, View convertView) {
        // The recycler only passes back a row of the same view type, so a non-null convertView is
        // a LinearLayout built below.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(activity);
            row.setOrientation(LinearLayout.VERTICAL);
            int horizontal = AndroidUtil.dpToPx(activity, 16);
            int vertical = AndroidUtil.dpToPx(activity, 12);
            row.setPadding(horizontal, vertical, horizontal, vertical);
            FLTextView title = new FLTextView(activity);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            title.setTextColor(activity.getResources().getColor(R.color.text_primary));
            row.addView(title);
            FLTextView subtitle = new FLTextView(activity);
            subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            subtitle.setTextColor(activity.getResources().getColor(R.color.text_secondary));
            row.addView(subtitle);
        }
        ((FLTextView) row.getChildAt(0)).setText(item.getTitle());
        String subtitle = item.getTitleSuffix();
        // The description fills in only when the item has no title suffix and is a
        // ContentDrawerListItemBase.
        if (subtitle == null && item instanceof ContentDrawerListItemBase) {
            subtitle = ((ContentDrawerListItemBase) item).description;
        }
        FLTextView subtitleView = (FLTextView) row.getChildAt(1);
        subtitleView.setText(subtitle);
        // Visibility is set both ways because a reused row keeps the state of the item it showed
        // before; only null hides the subtitle, while an empty string keeps the line.
        subtitleView.setVisibility(subtitle == null ? View.GONE : View.VISIBLE);
        // A row being dragged leaves its place empty.
        row.setVisibility(item.isInvisible() ? View.INVISIBLE : View.VISIBLE);
        return row;
    }
}
