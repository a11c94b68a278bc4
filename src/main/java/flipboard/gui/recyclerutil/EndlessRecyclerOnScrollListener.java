package flipboard.gui.recyclerutil;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore() when scrolling down brings the list within VISIBLE_THRESHOLD rows of its end.
 * It fires once per growth of the list: the next call waits until the item count has gone up.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    private static final int VISIBLE_THRESHOLD = 5;

    private final LinearLayoutManager layoutManager;
    private int previousTotal;
    private boolean loading;

    public EndlessRecyclerOnScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (dy <= 0) {
            return;
        }
        int totalItemCount = layoutManager.getItemCount();
        if (totalItemCount < previousTotal) {
            // The list was replaced by a shorter one; start counting again.
            previousTotal = totalItemCount;
            loading = false;
        } else if (loading && totalItemCount > previousTotal) {
            previousTotal = totalItemCount;
            loading = false;
        }
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        if (!loading && lastVisible + VISIBLE_THRESHOLD >= totalItemCount) {
            loading = true;
            previousTotal = totalItemCount;
            onLoadMore();
        }
    }

    public abstract void onLoadMore();
}
