package flipboard.gui.personal;

import android.widget.AbsListView;

class TocGridFragment$3 implements AbsListView.OnScrollListener {
    final TocGridFragment this$0;

    TocGridFragment$3(TocGridFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // When scrolling stops, refresh
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            this.this$0.refreshSections(false);
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Read before it is overwritten, because the initial-layout check needs the previous
        // count.
        int oldVisibleCount = this.this$0.visibleCount;
        this.this$0.firstVisibleIndex = firstVisibleItem;
        this.this$0.visibleCount = visibleItemCount;
        if (oldVisibleCount == 0 && visibleItemCount > 0) {
            // Initial layout. Refresh now
            this.this$0.refreshSections(false);
        }
    }
}
