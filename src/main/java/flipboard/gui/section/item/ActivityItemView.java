/*
 * Shows an activity item as a vertical column: a grey header of up to two lines naming the actor
 * and the action, then the view of the item it refers to, filling the remaining height.
 * setChildView has to be called before setItem for the referred item to be bound. The action calls
 * all go to that child, and give null or false when there is none.
 */
package flipboard.gui.section.item;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import flipboard.gui.section.ItemDisplayUtil;
import flipboard.model.FeedItem;
import flipboard.service.Section;
import flipboard.toolbox.AndroidUtil;

/**
 * An activity on an item ("Jane flipped this"): a line naming who did what, over the view of the
 * item it refers to.
 */
public class ActivityItemView extends LinearLayout implements SectionViewHolder {
    private final TextView headerView;
    /**
     * Null until setChildView is called; the methods below treat null as having no child.
     */
    private SectionViewHolder childView;
    private FeedItem item;

    public ActivityItemView(Context context) {
        this(context, null);
    }

    public ActivityItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int padding = AndroidUtil.dpToPx(context, 8);
        headerView = new TextView(context);
        headerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        headerView.setTextColor(0xFF757575);
        headerView.setMaxLines(2);
        headerView.setEllipsize(TextUtils.TruncateAt.END);
        // Half the padding at the bottom keeps the header close to the child view.
        headerView.setPadding(padding, padding, padding, padding / 2);
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * The view of the item the activity refers to.
     */
    public void setChildView(SectionViewHolder childView) {
        if (this.childView != null) {
            // The old child's view is removed first, so only one child hangs under the header.
            removeView(this.childView.getView());
        }
        this.childView = childView;
        // A height of 0 with a weight of 1 gives the child all the height left after the header.
        addView(childView.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    @Override
    public void setItem(Section section, FeedItem item) {
        this.item = item;
        String author = ItemDisplayUtil.getAuthorDisplayName(item);
        String action = item.getPlainText();
        // An empty plain text falls back to the stripped title.
        if (TextUtils.isEmpty(action)) {
            action = item.getStrippedTitle();
        }
        // The author and action are joined with a space, e.g. "Jane" and "flipped this" give "Jane
        // flipped this"; if one is missing, the other is used alone.
        CharSequence header = author != null && action != null ? TextUtils.concat(author, " ", action) : author != null ? author : action;
        AndroidUtil.setTextOrHide(headerView, header);
        // The child is bound only when the item refers to another item; otherwise it keeps its
        // earlier binding.
        if (childView != null && item.refersTo != null) {
            childView.setItem(section, item.refersTo);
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
