package flipboard.gui.personal;

/**
 * Stops the pull-to-refresh spinner; the refreshed sections update their tiles as they arrive.
 */
class TocGridFragment$6 implements Runnable {
    final TocGridFragment fragment;

    TocGridFragment$6(TocGridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.swipeRefresh.setRefreshing(false);
    }
}
