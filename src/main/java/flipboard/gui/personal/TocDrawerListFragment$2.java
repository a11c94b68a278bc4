package flipboard.gui.personal;

import flipboard.service.FlipboardManager;

class TocDrawerListFragment$2 implements Runnable {
    final TocDrawerListFragment this$0;

    TocDrawerListFragment$2(TocDrawerListFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void run() {
        // Skipped once the view is destroyed and the adapter is null.
        if (this.this$0.adapter != null) {
            this.this$0.adapter.setSections(FlipboardManager.instance.user.sections);
        }
    }
}
