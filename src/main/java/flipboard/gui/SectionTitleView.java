/*
 * Lays out a title view, or a content view when the title is not visible, followed by a trailing
 * view in one horizontal row. The three children are found by id in onFinishInflate, so this view
 * must be inflated from XML with those ids before it is measured. onMeasure measures the trailing
 * view first, gives the title the width that is left, and shrinks the title's text size in
 * proportion when it overflows, never below minTextSize. onLayout centers each child vertically
 * and places the trailing view just after the title or content in left-to-right layouts.
 */
package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import flipboard.app.R;
import flipboard.util.FlipboardUtil;

/**
 * Stacks title and section content side-by-side, somewhat like a RelativeLayout.
 * If the centered title view plus secondary views doesn't fit in the view bounds,
 * scales down the title to fit.
 */
public class SectionTitleView extends ViewGroup {

    /**
     * Floor for the shrink in onMeasure, so a long title stops shrinking at this pixel size.
     */
    private final int minTextSize = getResources().getDimensionPixelSize(R.dimen.section_title_min_text_size);

    private View titleView;
    private View contentView;
    private View trailingView;

    public SectionTitleView(final Context context) {
        this(context, null);
    }

    public SectionTitleView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.titleView = findViewById(R.id.section_title_title);
        this.contentView = findViewById(R.id.section_title_content);
        this.trailingView = findViewById(R.id.section_title_trailing);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int availHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingBottom() - getPaddingTop();

        // Clamped to 0 so large padding cannot produce a negative size, and AT_MOST lets children
        // take less height.
        final int availHeightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, availHeight), MeasureSpec.AT_MOST);

        if (trailingView.getVisibility() != GONE) {
            trailingView.measure(widthMeasureSpec, availHeightSpec);
        }
        // Includes both horizontal paddings, so remainingWidth below is the space left for the
        // title or content.
        final int trailWidth = trailingView.getMeasuredWidth() + getPaddingLeft() + getPaddingRight();
        final int trailHeight = trailingView.getMeasuredHeight();

        final int remainingWidth = width - trailWidth;

        final int measuredWidth;

        if (titleView.getVisibility() == View.VISIBLE) {
            // Measured without a width limit first to learn the title's natural single-pass width.
            titleView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), availHeightSpec);
            if (titleView.getMeasuredWidth() > remainingWidth) {
                FLTextIntf tv = (FLTextIntf) titleView;
                // Size scales by remainingWidth over natural width. For example, 40px text, a
                // natural width of 500 and 300 remaining gives 24px, raised to minTextSize if
                // smaller. The new size stays on the view, so later passes start from it.
                // titleView must implement FLTextIntf for this cast.
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max((int) ((double) tv.getTextSize() * remainingWidth / titleView.getMeasuredWidth()), minTextSize));
                // Remeasured with a width cap, because the minTextSize floor can still leave the
                // title wider than the space.
                titleView.measure(MeasureSpec.makeMeasureSpec(remainingWidth, MeasureSpec.AT_MOST), availHeightSpec);
            }
            measuredWidth = titleView.getMeasuredWidth() + trailWidth;
        } else {
            // Content is measured only when the title is not visible, so it is never laid out
            // beside a visible title.
            contentView.measure(MeasureSpec.makeMeasureSpec(remainingWidth, MeasureSpec.AT_MOST), availHeightSpec);
            measuredWidth = contentView.getMeasuredWidth() + trailWidth;
        }

        // Exact specs are honored; otherwise the width is the title or content plus trailing width
        // and padding, and the height is the trailing view's measured height.
        setMeasuredDimension(
                MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? width : measuredWidth,
                MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec) : trailHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int availWidth = right - left;
        final int paddingLeft = getPaddingLeft();
        final int paddingRight = getPaddingRight();
        // Converts to local coordinates inside the padding, since child layout positions are
        // relative to this view.
        right = availWidth - paddingRight;
        left = paddingLeft;
        final int availHeight = bottom - top;
        if (titleView.getVisibility() == View.VISIBLE) {
            // Centered vertically, for example (48 - 20) / 2 = 14 for a 20px child in a 48px row.
            int t = (availHeight - titleView.getMeasuredHeight()) / 2;
            // In right-to-left mode the title hugs the right padding edge, and left stays at
            // paddingLeft, so the trailing view goes to the left edge.
            if (FlipboardUtil.isRtl()) {
                // flipped
                int contentRight = right;
                titleView.layout(contentRight - titleView.getMeasuredWidth(), t,
                        contentRight, t + titleView.getMeasuredHeight());
            } else {
                // normal
                titleView.layout(paddingLeft, t,
                        paddingLeft + titleView.getMeasuredWidth(), t + titleView.getMeasuredHeight());
                // Moves the start point for the trailing view to just past the title.
                left = paddingLeft + titleView.getMeasuredWidth();
            }
        } else {
            int l = paddingLeft;

            int t = (availHeight - contentView.getMeasuredHeight()) / 2;
            if (FlipboardUtil.isRtl()) {
                // flipped
                int contentRight = right;
                contentView.layout(contentRight - contentView.getMeasuredWidth(), t,
                        contentRight, t + contentView.getMeasuredHeight());
            } else {
                // normal
                contentView.layout(l, t,
                        l + contentView.getMeasuredWidth(), t + contentView.getMeasuredHeight());
                // Moves the start point for the trailing view to just past the content.
                left = paddingLeft + contentView.getMeasuredWidth();
            }
        }

        if (trailingView.getVisibility() != GONE) {
            int l = left;
            int t = (availHeight - trailingView.getMeasuredHeight()) / 2;
            trailingView.layout(l, t, l + trailingView.getMeasuredWidth(), t + trailingView.getMeasuredHeight());
        }
    }
}
