package flipboard.gui;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import flipboard.util.Log;

/**
 * GridLayoutManager with the same guard as FixedLinearLayoutManager: a layout pass that hits the
 * RecyclerView's "Inconsistency detected" crash is skipped instead.
 */
public class FixedGridLayoutManager extends GridLayoutManager {

    public FixedGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.mainLog.warn("recycler layout skipped: %s", e);
        }
    }
}
