package flipboard.gui.personal;

/**
 * Stops the pull-to-refresh spinner; the refreshed sections update their tiles as they arrive.
 */
class TocGridFragment$6 implements Runnable {
    final TocGridFragment this$0;

    TocGridFragment$6(TocGridFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void run() {
        this.this$0.swipeRefresh.setRefreshing(false);
    }
}
