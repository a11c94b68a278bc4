package flipboard.gui.personal;

import flipboard.service.User;

class TocGridFragment$4 implements Runnable {
    final TocGridFragment this$0;
    final User val$user;

    TocGridFragment$4(TocGridFragment this$0, User user) {
        this.this$0 = this$0;
        this.val$user = user;
    }

    @Override
    public void run() {
        // Rebuilds the grid from the user's sections first, then refreshes the visible window.
        this.this$0.updateSections(this.val$user.sections);
        this.this$0.refreshSections(false);
    }
}
