/*
 * Measuring and layout cooperate through the shown array. onMeasure walks the children in order,
 * puts each on the current row or opens a new one, and marks the children that got a row. onLayout
 * reads those marks from the last measure and places only the marked chips. The listener is also
 * stored, so that chips created later by setTopics get it.
 */
package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import flipboard.model.FeedSectionLink;
import flipboard.model.TopicInfo;
import flipboard.toolbox.AndroidUtil;

import java.util.List;

/**
 * Topic chips flowing in rows, at most maxRows of them; chips that don't fit are left out. A tap
 * toggles a chip and tells the listener.
 */
public class TopicTagList extends FLViewGroup {
    /**
     * The gap in pixels, 8dp, used both between chips in a row and between rows.
     */
    private final int spacing;
    private int maxRows = Integer.MAX_VALUE;
    private SelectableTopicTagView$OnTopicClickedListener listener;
    /** Which children the last measure found room for. */
    private boolean[] shown = new boolean[0];

    public TopicTagList(Context context) {
        this(context, null);
    }

    public TopicTagList(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = AndroidUtil.dpToPx(context, 8);
    }

    public void setMaxRows(int maxRows) {
        this.maxRows = maxRows;
        requestLayout();
    }

    public void setOnTopicClickedListener(SelectableTopicTagView$OnTopicClickedListener listener) {
        this.listener = listener;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof SelectableTopicTagView) {
                ((SelectableTopicTagView) getChildAt(i)).setOnTopicClickedListener(listener);
            }
        }
    }

    /**
     * One unselected chip per link.
     */
    public void setTopics(List<FeedSectionLink> links) {
        // The old chips are dropped, so calling this again replaces the list.
        removeAllViews();
        for (FeedSectionLink link : links) {
            TopicInfo topic = new TopicInfo();
            topic.remoteid = link.remoteid;
            topic.title = link.title;
            topic.feedType = link.feedType;
            topic.service = link.service;
            SelectableTopicTagView tagView = new SelectableTopicTagView(getContext());
            tagView.setTopicTag(topic);
            tagView.setOnTopicClickedListener(listener);
            addView(tagView);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int available = width - getPaddingLeft() - getPaddingRight();
        int rows = 0;
        int rowWidth = 0;
        int rowHeight = 0;
        int height = 0;
        shown = new boolean[getChildCount()];
        // A child skipped for lack of rows can still be followed by a shown one. For example, with
        // maxRows 1, available 300 and spacing 8, chips of 200, 150 and 80 give a row of 200.
        // Adding the 150 needs 358 and is skipped, but adding the 80 needs 288 and joins row one.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChildView(child, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int childWidth = getMeasuredWidthWithMargins(child);
            if (rows == 0 || rowWidth + spacing + childWidth > available) {
                // A new row, unless the rows are used up.
                if (rows == maxRows) {
                    continue;
                }
                // Only the finished row's height is added here. With rows of 30 and 40 and spacing
                // 8, this adds 0 and then 38, and the last row's 40 is added after the loop.
                height += (rows > 0 ? spacing : 0) + rowHeight;
                rows++;
                rowWidth = childWidth;
                rowHeight = getMeasuredHeightWithMargins(child);
            } else {
                rowWidth += spacing + childWidth;
                rowHeight = Math.max(rowHeight, getMeasuredHeightWithMargins(child));
            }
            shown[i] = true;
        }
        height += rowHeight + getPaddingTop() + getPaddingBottom();
        // The width is always the spec's size, while the height is fitted to the spec.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int right = r - l - getPaddingRight();
        int x = left;
        int top = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The length check covers children added since the last measure.
            if (i >= shown.length || !shown[i]) {
                // No room for it: it is laid out empty.
                child.layout(0, 0, 0, 0);
                continue;
            }
            int childWidth = getMeasuredWidthWithMargins(child);
            // This uses the same test as measure's wrap, since x already includes the spacing
            // after the previous chip, and the first chip of a row never wraps.
            if (x > left && x + childWidth > right) {
                x = left;
                top += rowHeight + spacing;
                rowHeight = 0;
            }
            x += layoutChildFromLeft(child, x, top, top + getMeasuredHeightWithMargins(child), 0) + spacing;
            rowHeight = Math.max(rowHeight, getMeasuredHeightWithMargins(child));
        }
    }
}
