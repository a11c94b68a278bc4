/*
 * Watchdog TimerTask that, when it fires, reports an INFO-level error if the tracked runnable has
 * not set its finished flag. The report includes the started flag and the trace captured where the
 * task was created.
 */
package flipboard.service;

import flipboard.util.FlipboardUtil;
import flipboard.util.FlipboardUtil$ErrorSeverity;

import java.util.TimerTask;

class FlipboardManager$12 extends TimerTask {
    final FlipboardManager manager;
    final TrackedRunnable runnable;
    final String creationTrace;

    FlipboardManager$12(FlipboardManager flipboardManager, TrackedRunnable trackedRunnable, String string) {
        this.manager = flipboardManager;
        this.runnable = trackedRunnable;
        this.creationTrace = string;
    }

    @Override
    public void run() {
        // The 10000 milliseconds in the message is fixed text; the real delay is whatever this
        // task was scheduled with.
        if (!this.runnable.finished) {
            FlipboardUtil.reportError(new IllegalStateException("Runnable has not finished after 10000 milliseconds"), FlipboardUtil$ErrorSeverity.INFO, "Runnable has started: " + this.runnable.started + '\n' + "Runnable came from: " + this.creationTrace + '\n');
        }
    }
}
