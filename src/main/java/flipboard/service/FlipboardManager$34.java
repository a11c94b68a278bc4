package flipboard.service;

import java.util.TimerTask;

class FlipboardManager$34 extends TimerTask {
    final FlipboardManager manager;

    FlipboardManager$34(FlipboardManager flipboardManager) {
        this.manager = flipboardManager;
    }

    @Override
    public void run() {
        // Runs on the Timer's own thread, not the main thread.
        this.manager.syncUser(this.manager.user);
    }
}
