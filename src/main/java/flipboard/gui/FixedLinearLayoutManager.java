package flipboard.gui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import flipboard.util.Log;

/**
 * LinearLayoutManager that survives the RecyclerView's "Inconsistency detected" crash, which is
 * thrown when the adapter's data changed without a matching notify call before a layout pass. That
 * pass is skipped and the next one lays out the new data.
 */
public class FixedLinearLayoutManager extends LinearLayoutManager {

    public FixedLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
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
