package flipboard.gui.personal;

import android.widget.AbsListView;

/**
 * Scroll listener that records the grid's visible window in the fragment. It triggers a non-forced
 * refresh of the sections in that window when scrolling stops, or when the first layout makes
 * items visible.
 */
class TocGridFragment$3 implements AbsListView.OnScrollListener {
    final TocGridFragment fragment;

    TocGridFragment$3(TocGridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // When scrolling stops, refresh
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            this.fragment.refreshSections(false);
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int oldVisibleCount = this.fragment.visibleCount;
        // refreshSections reads these two fields to choose which sections to update.
        this.fragment.firstVisibleIndex = firstVisibleItem;
        this.fragment.visibleCount = visibleItemCount;
        if (oldVisibleCount == 0 && visibleItemCount > 0) {
            // Initial layout. Refresh now
            this.fragment.refreshSections(false);
        }
    }
}
