/*
 * Posted 800 ms after each refresh request; only while the pull-to-refresh spinner is still
 * showing does it post TocGridFragment$6 to the UI thread.
 */
package flipboard.gui.personal;

import flipboard.service.FlipboardManager;

class TocGridFragment$5 implements Runnable {
    final TocGridFragment fragment;

    TocGridFragment$5(TocGridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (this.fragment.swipeRefresh.isRefreshing()) {
            FlipboardManager.instance.runOnUiThread(new TocGridFragment$6(this.fragment));
        }
    }
}
