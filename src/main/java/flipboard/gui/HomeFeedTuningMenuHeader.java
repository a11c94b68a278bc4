/*
 * Draws two tuning tiles under a centered title and turns taps into selection state. A tap selects
 * its tile and deselects the other; if the tile was already selected, the tap resets both instead.
 * Either way, the tile listener gets showMoreChanged or showLessChanged, with true in the reset
 * case. The collapsed flag decides whether a vertical divider is drawn between the tiles. The
 * transitioning flag, driven by a listener the parent attaches to its layout transition, makes
 * taps do nothing while an animation runs.
 */
package flipboard.gui;

import android.animation.LayoutTransition;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class HomeFeedTuningMenuHeader extends FLViewGroup {
    FLTextView titleView;

    View showMoreTile;
    View showMoreTileContentContainer;
    View showLessTile;
    View showLessContentContainer;

    ImageView thumbDownIcon;
    FLTextView lessTextView;
    ImageView thumbUpIcon;
    FLTextView moreTextView;

    /**
     * Set by the menu; while it is null, taps change only the tiles.
     */
    HomeFeedTuningTileListener tileListener;
    /**
     * Assigned by the menu after inflation; dispatchDraw draws the divider with it.
     */
    public Paint dividerPaint;
    int moreSelectedBackground;
    int lessSelectedBackground;
    int inactiveBackground;
    int inactiveTint;
    int activeTint;
    int inactiveTextColor;
    int inactiveIconTint;
    /**
     * Set between startTransition and endTransition of whichever layout transition this header's
     * listener is attached to.
     */
    boolean transitioning;
    /**
     * True while a tile is selected. dispatchDraw draws the divider only while this is false,
     * which includes the initial state.
     */
    boolean collapsed;

    private LayoutTransition.TransitionListener transitionListener;

    public HomeFeedTuningMenuHeader(Context context) {
        super(context);
        // Each constructor creates the listener, so getTransitionListener returns it even before
        // inflation.
        initTransitionListener();
    }

    public HomeFeedTuningMenuHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTransitionListener();
    }

    public HomeFeedTuningMenuHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTransitionListener();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }

    void onLessSelected() {
        if (!transitioning) {
            // An already selected tile means this tap undoes it: shouldCollapse is true, so both
            // tiles reset and the listener receives true.
            boolean shouldCollapse = showLessTile.isSelected();
            collapsed = !shouldCollapse;
            // Redraws so the divider appears or disappears with the new collapsed value.
            invalidate();

            if (shouldCollapse) {
                resetTiles();
            } else {
                setTileState(true, thumbDownIcon, lessTextView, showLessTile, lessSelectedBackground);
                setTileState(false, thumbUpIcon, moreTextView, showMoreTile, inactiveBackground);
            }

            if (tileListener != null) {
                tileListener.showLessChanged(shouldCollapse);
            }
        }
    }

    void onMoreSelected() {
        if (!transitioning) {
            boolean shouldCollapse = showMoreTile.isSelected();
            collapsed = !shouldCollapse;
            invalidate();

            if (shouldCollapse) {
                resetTiles();
            } else {
                setTileState(true, thumbUpIcon, moreTextView, showMoreTile, moreSelectedBackground);
                setTileState(false, thumbDownIcon, lessTextView, showLessTile, inactiveBackground);
            }

            if (tileListener != null) {
                tileListener.showMoreChanged(shouldCollapse);
            }
        }
    }

    private void initTransitionListener() {
        transitionListener = new LayoutTransition.TransitionListener() {
            @Override
            public void startTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
                transitioning = true;
            }

            @Override
            public void endTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
                transitioning = false;
            }
        };
    }

    public LayoutTransition.TransitionListener getTransitionListener() {
        return transitionListener;
    }

    public void setHomeFeedTuningTileListener(HomeFeedTuningTileListener listener) {
        tileListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // Each tile gets exactly half the width, and an odd width loses a pixel: 1081 gives 540
        // per tile.
        int halfWidth = width / 2;
        int tileWidthSpec = MeasureSpec.makeMeasureSpec(halfWidth, MeasureSpec.EXACTLY);

        measureChildView(showMoreTile, tileWidthSpec, heightMeasureSpec);
        measureChildView(showLessTile, tileWidthSpec, heightMeasureSpec);

        // Ensure both cards are the same height
        int showLessTileHeight = getMeasuredHeightWithMargins(showLessTile);
        int showMoreTileHeight = getMeasuredHeightWithMargins(showMoreTile);
        // Example: if less measures 120 and more measures 140, both are measured again at exactly
        // 140.
        if (showLessTileHeight != showMoreTileHeight) {
            int maxHeight = Math.max(showLessTileHeight, showMoreTileHeight);
            tileWidthSpec = MeasureSpec.makeMeasureSpec(halfWidth, MeasureSpec.EXACTLY);
            int tileHeightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY);
            measureChildView(showLessTile, tileWidthSpec, tileHeightSpec);
            measureChildView(showMoreTile, tileWidthSpec, tileHeightSpec);
        }

        measureChildView(titleView, widthMeasureSpec, heightMeasureSpec);

        // Only one tile counts toward the height, because the two sit side by side in one row.
        int totalHeight = getChildrenHeight(showLessTile, titleView);
        setMeasuredDimension(width, totalHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int paddingLeft = getPaddingLeft();
        int paddingRight = right - left - getPaddingRight();
        int paddingTop = getPaddingTop();

        int contentBottom;
        contentBottom = paddingTop + layoutChildFromTop(titleView, paddingTop, paddingLeft, paddingRight, Gravity.CENTER);
        // Both tiles start at the title's bottom, with the more tile aligned left and the less
        // tile aligned right, each half the width.
        layoutChildFromTop(showMoreTile, contentBottom, paddingLeft, paddingRight, Gravity.LEFT);
        layoutChildFromTop(showLessTile, contentBottom, paddingLeft, paddingRight, Gravity.RIGHT);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!collapsed) {
            // The divider runs down the center of this view. It starts at the less container's top
            // in this view's coordinates and is as long as the taller of the two containers.
            final int left = (getRight() - getLeft()) / 2;
            int top = showLessTile.getTop() + showLessContentContainer.getTop();
            int bottom = top + Math.max(showLessContentContainer.getMeasuredHeight(), showMoreTileContentContainer.getMeasuredHeight());
            canvas.drawLine(left, top, left, bottom, dividerPaint);
        }
    }

    /**
     * A selected tile gets activeTint on its icon and text. An unselected tile gets inactiveTint,
     * which differs from the colors resetTile applies.
     */
    final void setTileState(boolean selected, ImageView icon, TextView textView, View tile, int background) {
        tile.setSelected(selected);
        tile.setBackgroundColor(background);

        if (selected) {
            icon.setColorFilter(activeTint);
            textView.setTextColor(activeTint);
        } else {
            icon.setColorFilter(inactiveTint);
            textView.setTextColor(inactiveTint);
        }
    }

    /**
     * Returns both tiles to the neutral look used while neither is chosen.
     */
    public final void resetTiles() {
        resetTile(showLessTile, thumbDownIcon, lessTextView);
        resetTile(showMoreTile, thumbUpIcon, moreTextView);
    }

    private void resetTile(View tile, ImageView icon, TextView textView) {
        tile.setSelected(false);
        tile.setBackgroundColor(inactiveBackground);
        icon.setColorFilter(inactiveIconTint);
        textView.setTextColor(inactiveTextColor);
    }

    public interface HomeFeedTuningTileListener {
        void showMoreChanged(boolean hideTs);

        void showLessChanged(boolean hideTs);
    }
}
