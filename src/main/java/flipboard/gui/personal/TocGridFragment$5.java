package flipboard.gui.personal;

import flipboard.service.FlipboardManager;

class TocGridFragment$5 implements Runnable {
    final TocGridFragment this$0;

    TocGridFragment$5(TocGridFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void run() {
        // If the spinner is still showing 800 ms after the refresh request, TocGridFragment$6 is
        // posted to the main thread.
        if (this.this$0.swipeRefresh.isRefreshing()) {
            FlipboardManager.instance.runOnUiThread(new TocGridFragment$6(this.this$0));
        }
    }
}
