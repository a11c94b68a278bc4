package flipboard.gui;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Item decoration that spaces the items of a grid evenly between its columns and rows.
 */

public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Set after a first-column item and cleared after any other item. Offsets are worked out from
     * the item's position alone, so they do not rely on items being offset in adapter order.
     */
    private int spacing;
    private int spanCount;
    private boolean leftEdgePending = false;

    /**
     * Creates a divider {@link RecyclerView.ItemDecoration} that can be used with
     * a {@link RecyclerView}.
     *
     * @param spacing   Space between items
     * @param spanCount Number of columns in the list
     */
    public GridDividerItemDecoration(int spacing, int spanCount) {
        this.spacing = spacing;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Get column width and margins
        int columnWidth = (int) ((parent.getWidth() - (spacing * ((float)spanCount - 1))) / spanCount);
        int remaining =  parent.getWidth() / spanCount - columnWidth;

        // Get current position
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();

        // Set top/bottom spacing first
        if (position < spanCount) {
            // Top row
            outRect.top = 0;
        } else {
            outRect.top = spacing;
        }
        outRect.bottom = 0;

        // Set left/right variants (eg. 3 columns, spacing 30px)
        if (position % spanCount == 0) {
            outRect.left = 0;
            outRect.right = remaining; // Set remaining
            leftEdgePending = true;
        } else if ((position + 1) % spanCount == 0) {
            leftEdgePending = false;
            outRect.right = 0;
            outRect.left = remaining;
        } else {
            // The middle column gets left 30-20 = 10 and right 10. Added to the 20 px on each side
            // of its neighbours, every gap between columns comes to 30.
            if (position % spanCount == 1) {
                leftEdgePending = false;
                outRect.left = spacing - remaining;

                // Second-to-last column in the row
                if ((position + 2) % spanCount == 0) {
                    outRect.right = spacing - remaining;
                } else {
                    outRect.right = spacing /2;
                }
            } else {
                // Second-to-last column in the row
                if ((position + 2) % spanCount == 0) {
                    leftEdgePending = false;
                    outRect.left = spacing / 2;
                    outRect.right = spacing - remaining;
                } else {
                    leftEdgePending = false;
                    outRect.left = spacing / 2;
                    outRect.right = spacing / 2;
                }
            }
        }
    }
}
