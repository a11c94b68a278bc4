/*
 * Background thread that gives the manager a handler on its own looper. It prepares the looper,
 * stores a new FlipboardManager$2$1 in manager.handler, lowers its priority and then loops.
 */
package flipboard.service;

import android.os.Looper;

class FlipboardManager$2 extends Thread {
    final FlipboardManager manager;

    FlipboardManager$2(FlipboardManager flipboardManager, String name) {
        super(name);
        this.manager = flipboardManager;
    }

    @Override
    public void run() {
        Looper.prepare();
        // Must follow Looper.prepare, because the handler binds to this thread's looper;
        // manager.handler is not assigned until the thread reaches this line.
        this.manager.handler = new FlipboardManager$2$1(this);
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        Looper.loop();
    }
}
