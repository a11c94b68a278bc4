/*
 * Wraps another section item view, the child, under a small "Sponsored" label and binds the child
 * to the item the ad refers to. setChildView must come before setItem, because setItem only
 * forwards to a child that is already present. Each setItem clears a flag, so the first layout
 * after binding reports one impression and later layouts report none. Action lookups and handling
 * go to the child, and answer null or false when there is none.
 */
package flipboard.gui.section.item;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import flipboard.model.FeedItem;
import flipboard.service.FLAdManager;
import flipboard.service.Section;
import flipboard.toolbox.AndroidUtil;

/**
 * An ad in the feed: the item it promotes, shown as usual, under a line marking it as sponsored.
 * Its impression is reported the first time it is laid out.
 */
public class NativeAdItemView extends LinearLayout implements SectionViewHolder {
    private final TextView sponsoredView;
    private SectionViewHolder childView;
    private FeedItem item;
    /**
     * True once the current binding's impression has been reported; cleared by setItem.
     */
    private boolean impressionTracked;

    public NativeAdItemView(Context context) {
        this(context, null);
    }

    public NativeAdItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int padding = AndroidUtil.dpToPx(context, 8);
        sponsoredView = new TextView(context);
        sponsoredView.setText("Sponsored");
        sponsoredView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        sponsoredView.setTextColor(0xFF9E9E9E);
        sponsoredView.setPadding(padding, padding / 2, padding, padding / 2);
        addView(sponsoredView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * The view of the promoted item.
     */
    public void setChildView(SectionViewHolder childView) {
        if (this.childView != null) {
            // Replacing the child removes the old view, so only one sits under the label.
            removeView(this.childView.getView());
        }
        this.childView = childView;
        // Height 0 with weight 1 gives the child all the height left below the label.
        addView(childView.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    @Override
    public void setItem(Section section, FeedItem item) {
        this.item = item;
        // Reset so a reused view reports again for its new ad.
        impressionTracked = false;
        // Without a child or a referred item nothing is bound, and the child keeps its old
        // content.
        if (childView != null && item.refersTo != null) {
            childView.setItem(section, item.refersTo);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Needs a bound item with an impression value or tracking URLs. The flag is set before
        // reporting, so any layout pass after this one skips the report.
        if (!impressionTracked && item != null && (item.impressionValue != null || item.impressionTrackingUrls != null)) {
            impressionTracked = true;
            FLAdManager.trackImpression(item.impressionValue, FLAdManager.ImpressionEvent.IMPRESSION, item.impressionTrackingUrls);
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

    @Override
    public View getActionView(int actionId) {
        return childView != null ? childView.getActionView(actionId) : null;
    }

    @Override
    public void setActionClickListener(int actionId, OnClickListener listener) {
        if (childView != null) {
            childView.setActionClickListener(actionId, listener);
        }
    }

    @Override
    public boolean handleAction(int actionId) {
        return childView != null && childView.handleAction(actionId);
    }
}
