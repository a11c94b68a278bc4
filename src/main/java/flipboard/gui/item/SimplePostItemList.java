/*
 * Builds a vertical stack of SimplePostItemView rows sized to the screen, under a toolbar and over
 * a divider overlay, and binds feed items to them. create wires the parts in a fixed order,
 * createItemViews makes the rows once, and bindItems maps items onto rows, moving the first image
 * item into the top row. onMeasure recomputes how many rows fit the real height and rebinds when
 * that count changes, while the overlay reads itemViews and visibleCount to draw its lines.
 */
package flipboard.gui.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import flipboard.app.R;
import flipboard.app.flipping.FLViewIntf;
import flipboard.gui.actionbar.FLToolbar;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.toolbox.AndroidUtil;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.toolbox.usage.UsageEvent.CommonEventData;
import flipboard.toolbox.usage.UsageEvent.EventAction;
import flipboard.toolbox.usage.UsageEvent.EventCategory;
import flipboard.usage.UsageHelper;
import flipboard.util.FlipboardUtil;

import java.util.ArrayList;
import java.util.List;

public class SimplePostItemList extends FrameLayout implements FLViewIntf {
    FLToolbar toolbar;
    final List<SimplePostItemView> itemViews = new ArrayList<>(5);
    Section section;
    String from;
    int itemHeight;
    int chromeHeight;
    /**
     * Number of rows showing items, min(maxItems, items.size()), set by bindItems and read by the
     * divider overlay.
     */
    int visibleCount;
    private FeedItem displayItem;
    private final List<FeedItem> items = new ArrayList<>(5);
    private int maxItems;
    private LinearLayout itemContainer;

    private SimplePostItemList(Context context) {
        super(context);
        // The overlay is added before the item container, so the FrameLayout draws it first,
        // beneath the rows.
        addView(new SimplePostItemList$DividerOverlayView(this, context));
        this.itemContainer = new LinearLayout(context);
        this.itemContainer.setOrientation(LinearLayout.VERTICAL);
        addView(itemContainer);
    }

    public static SimplePostItemList create(Context context, CharSequence title, List<FeedItem> items, Section section, FeedItem displayItem, String from) {
        SimplePostItemList modal = new SimplePostItemList(context);
        // Order matters: inflating and binding must come before createItemViews divides by
        // itemHeight and setTitle uses toolbar, and section and from must be set before setItems
        // passes them to the rows.
        LayoutInflater.from(context).inflate(R.layout.simple_post_item_list, modal);
        ButterKnife.bind(modal);
        modal.createItemViews(context);
        modal.section = section;
        modal.from = from;
        modal.setTitle(title);
        modal.setItems(items);
        modal.displayItem = displayItem;
        modal.setBackgroundResource(R.color.background_dark);

        // Register the primary item of each entry.
        List<FeedItem> primaryItems = new ArrayList<>(items.size());
        for (FeedItem item : items) {
            primaryItems.add(item.getPrimaryItem());
        }
        FlipboardManager.instance.prefetch(primaryItems);

        return modal;
    }

    private void createItemViews(Context context) {
        // E.g. (1920 - 72 - 168) / 240 gives 7 rows; the first row has height 0 and weight 1, so
        // it takes whatever height the fixed rows leave.
        maxItems = (AndroidUtil.getScreenHeight() - AndroidUtil.getStatusBarHeight(context) - chromeHeight) / itemHeight;
        for (int i = 0; i < maxItems; i++) {
            SimplePostItemView itemView = new SimplePostItemView(context);

            if (i == 0) {
                // First item is large and flexible
                itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
            } else {
                itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight, 0.0f));
            }
            itemContainer.addView(itemView);
            itemViews.add(itemView);
        }
    }

    @Override
    public final void onPageVisibilityChanged(boolean selected, int position) {
        // A display event is logged only when this page becomes selected at position 0.
        if (selected && position == 0) {
            UsageHelper.createEvent(UsageEvent.EventCategory.general, UsageEvent.EventAction.display, section, displayItem, null).set(UsageEvent.CommonEventData.type, "partner_end_card").submit();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (height > 0) {
            // Height of self was set. Compute appropriate max item count.
            int oldMax = maxItems;
            // E.g. a height of 1600 with chrome 168 and item height 240 gives 1432 / 240 = 5;
            // rebinding happens before super.onMeasure so changed row visibilities count in this
            // pass.
            maxItems = (height - chromeHeight) / itemHeight;
            if (maxItems != oldMax) {
                bindItems();
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setTitle(CharSequence title) {
        toolbar.setTitle(title);
    }

    public void setItems(List<FeedItem> items) {
        FlipboardUtil.assertOnMainThread("SimplePostItemList:setItems");
        // Items are copied into this list, so later changes to the caller's list reach the rows
        // only through another setItems call.
        this.items.clear();
        this.items.addAll(items);
        bindItems();
    }

    private void bindItems() {
        visibleCount = Math.min(maxItems, items.size());
        // Look for an image item
        int count = itemViews.size();
        // Finds the first visible item with an image, never looking at the last row view;
        // imageIndex stays 0 if none is found.
        int imageIndex = 0;
        for (int index = 0; index < count - 1 && index < visibleCount; index++) {
            if (items.get(index).hasImage()) {
                imageIndex = index;
                break;
            }
        }
        for (int index = 0; index < count; index++) {
            SimplePostItemView itemView = itemViews.get(index);

            if (index < visibleCount) {
                int imageMode;
                FeedItem item;
                // E.g. items A, B, C where only C has an image: row 0 shows C in image mode 1, row
                // 1 keeps B and row 2 shows A.
                if (index == 0) {
                    // first item is always special
                    imageMode = 1;
                    item = items.get(imageIndex);
                } else if (index == imageIndex) {
                    // if there's an image item present, the first item is swapped with it
                    imageMode = 0;
                    item = items.get(0);
                } else {
                    imageMode = 0;
                    item = items.get(index);
                }
                itemView.setImageMode(imageMode);
                itemView.bind(section, item);
                itemView.setFrom(from);
                itemView.setVisibility(VISIBLE);
            } else {
                // Unused row views are hidden rather than removed, so a later bind can show them
                // again.
                itemView.setVisibility(GONE);
            }
        }
    }

}
