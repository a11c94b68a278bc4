/*
 * Lays out a popover over the whole window: a content view plus a triangle pointer, placed on
 * whichever side of an anchor view has more room. onMeasure finds the anchor's rectangle relative
 * to this view, picks the side, rotates and offsets the triangle, and limits the content to the
 * space left. onLayout then places both children from that rectangle and the side flags, so it
 * relies on a measure pass having run first. onTouchEvent uses the same rectangle to send anchor
 * taps to the popover's listener and to dismiss on outside touches.
 */
package flipboard.gui;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import flipboard.app.R;
import flipboard.toolbox.AndroidUtil;
import flipboard.toolbox.JavaUtil;

class FLPopoverWindow$RootView extends FrameLayout {
    final FLPopoverWindow popover;
    /**
     * Pointer drawn between the anchor and the content, sized from the popover's triangle width
     * and height.
     */
    TriangleView triangle;
    /**
     * Anchor bounds in this view's coordinates, refreshed on every measure and read by layout and
     * touch handling; empty until the first measure.
     */
    private Rect anchorRect;
    private int[] anchorLocation;
    /**
     * Set only for side orientation; true when the content goes to the left of the anchor.
     */
    private boolean anchorOnSide;
    /**
     * Set only when orientation is 0; true when the content goes above the anchor.
     */
    private boolean anchorAbove;

    FLPopoverWindow$RootView(FLPopoverWindow popover, Context context, View contentView) {
        super(context);
        this.popover = popover;
        // Writes the popover's contentView field, which FLPopoverWindow's constructor reads right
        // after building this view.
        this.popover.contentView = contentView;
        addView(this.popover.contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.triangle = new TriangleView(context);
        triangle.setSize(this.popover.triangleWidth, this.popover.triangleHeight);
        addView(this.triangle);
        this.anchorLocation = new int[2];
        this.anchorRect = new Rect();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handledEvent = true;
        // A touch on the anchor is consumed for every action but acts only on ACTION_UP,
        // dismissing first and then calling the listener.
        if (this.popover.anchorClickListener != null && AndroidUtil.isEventInRect(event, this.anchorRect)) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                this.popover.dismiss();
                this.popover.anchorClickListener.onAnchorClick();
            }
        } else if (!this.popover.isOutsideTouchable() || AndroidUtil.isEventInView(event, this.popover.contentView)) {
            handledEvent = false;
        } else {
            // Any other touch outside the content dismisses the popover and is consumed.
            this.popover.dismiss();
        }
        return handledEvent;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The triangle is measured first because its measured size is subtracted from the space
        // left for the content.
        this.triangle.measure(widthMeasureSpec, heightMeasureSpec);
        AndroidUtil.getRelativeLocation(this.popover.anchor, this, this.anchorLocation);
        this.anchorRect.set(this.anchorLocation[0], this.anchorLocation[1], this.anchorLocation[0] + this.popover.anchor.getWidth(), this.anchorLocation[1] + this.popover.anchor.getHeight());
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        int contentHeight;
        int contentWidth;
        if (this.popover.orientation == 0) {
            // Compares the anchor's vertical centre with half the height. With h 1000 and an
            // anchor at top 600 that is 100 high, the centre is 650, so the content goes above.
            // Its height is then at most 600 minus the triangle height minus the status bar, and
            // the triangle is rotated 180 degrees.
            this.anchorAbove = this.anchorRect.top + (this.popover.anchor.getHeight() / 2) >= h / 2;
            if (this.anchorAbove) {
                contentHeight = (this.anchorRect.top - this.triangle.getMeasuredHeight()) - AndroidUtil.getStatusBarHeight(getContext());
                this.triangle.setRotation(180);
                this.triangle.setOffset(this.popover.topOffset);
            } else {
                contentHeight = (h - this.anchorRect.bottom) - this.triangle.getMeasuredHeight();
                this.triangle.setRotation(0);
                this.triangle.setOffset(this.popover.bottomOffset);
            }
            contentWidth = Math.min(w, getResources().getDimensionPixelSize(R.dimen.popover_max_size));
        } else {
            // Same test on the horizontal centre: an anchor centred in the right half puts the
            // content to its left, with the triangle rotated 90 degrees.
            this.anchorOnSide = this.anchorRect.left + (this.popover.anchor.getWidth() / 2) >= w / 2;
            if (this.anchorOnSide) {
                contentWidth = this.anchorRect.left - this.triangle.getMeasuredWidth();
                this.triangle.setRotation(90);
            } else {
                contentWidth = (w - this.anchorRect.right) - this.triangle.getMeasuredWidth();
                this.triangle.setRotation(270);
            }
            this.triangle.setOffset(this.popover.sideOffset);
            // Height is capped by the window height less the status bar and by popover_max_size;
            // width is the room on the chosen side.
            contentHeight = Math.min(h - AndroidUtil.getStatusBarHeight(getContext()), getResources().getDimensionPixelSize(R.dimen.popover_max_size));
        }
        // The content may measure smaller than the space left.
        this.popover.contentView.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.AT_MOST));
        // The root always takes the full size it is offered and positions its children itself.
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int triangleLeft;
        int triangleTop;
        int contentLeft;
        int contentTop;
        if (this.popover.orientation == 0) {
            // The triangle is centred on the anchor along the axis it sits on; e.g. anchor left
            // 100, width 80 and triangle width 40 give triangleLeft 120.
            triangleLeft = this.anchorRect.left + ((this.popover.anchor.getMeasuredWidth() - this.triangle.getMeasuredWidth()) / 2);
            if (this.anchorAbove) {
                triangleTop = this.anchorRect.top - this.triangle.getMeasuredHeight();
            } else {
                triangleTop = this.anchorRect.bottom;
            }
            // The content is centred on the anchor, then passed to JavaUtil.clamp together with
            // the right-most left edge at which it still fits, (r - l) minus its width.
            contentLeft = JavaUtil.clamp((this.anchorRect.left + ((this.popover.anchor.getMeasuredWidth() - this.popover.contentView.getMeasuredWidth()) / 2)), (r - l) - this.popover.contentView.getMeasuredWidth());
            if (this.anchorAbove) {
                // Above the anchor, the content's bottom meets the triangle's top: anchor top 600,
                // triangle 20 and content 300 give contentTop 280.
                contentTop = (this.anchorRect.top - this.popover.contentView.getMeasuredHeight()) - this.triangle.getMeasuredHeight();
            } else {
                contentTop = this.anchorRect.bottom + this.triangle.getMeasuredHeight();
            }
        } else {
            if (this.anchorOnSide) {
                triangleLeft = this.anchorRect.left - this.triangle.getMeasuredWidth();
            } else {
                triangleLeft = this.anchorRect.right;
            }
            triangleTop = this.anchorRect.top + ((this.popover.anchor.getMeasuredHeight() - this.triangle.getMeasuredHeight()) / 2);
            if (this.anchorOnSide) {
                // Mirrors the vertical case: on the left, the content's right edge meets the
                // triangle's left edge.
                contentLeft = (this.anchorRect.left - this.popover.contentView.getMeasuredWidth()) - this.triangle.getMeasuredWidth();
            } else {
                contentLeft = this.anchorRect.right + this.triangle.getMeasuredWidth();
            }
            // Same centring and clamp as the vertical case, using the bottom-most top edge (b - t)
            // minus the content height.
            contentTop = JavaUtil.clamp((this.anchorRect.top + ((this.popover.anchor.getMeasuredHeight() - this.popover.contentView.getMeasuredHeight()) / 2)), (b - t) - this.popover.contentView.getMeasuredHeight());
        }
        this.triangle.layout(triangleLeft, triangleTop, this.triangle.getMeasuredWidth() + triangleLeft, this.triangle.getMeasuredHeight() + triangleTop);
        this.popover.contentView.layout(contentLeft, contentTop, this.popover.contentView.getMeasuredWidth() + contentLeft, this.popover.contentView.getMeasuredHeight() + contentTop);
    }
}
