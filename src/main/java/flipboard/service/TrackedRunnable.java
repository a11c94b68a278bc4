/*
 * Wraps a Runnable, sets started and finished flags around its run, and times it with the uptime
 * clock. When a run takes more than 10000 milliseconds, it reports an informational error naming
 * the wrapped class and the elapsed time.
 */
package flipboard.service;

import android.os.SystemClock;

import flipboard.util.FlipboardUtil;
import flipboard.util.FlipboardUtil$ErrorSeverity;

/**
 * Runnable that captures total run time and reports long-running operations.
 */
public class TrackedRunnable implements Runnable {

    Runnable wrappedRunnable;
    boolean started;
    boolean finished;

    public TrackedRunnable(Runnable r) {
        wrappedRunnable = r;
    }

    @Override
    public void run() {
        started = true;
        // The uptime clock does not advance during deep sleep, so time spent asleep is not
        // counted.
        final long startMs = SystemClock.uptimeMillis();
        // If the wrapped runnable throws, finished stays false and no timing is reported.
        wrappedRunnable.run();
        final long endMs = SystemClock.uptimeMillis();
        finished = true;
        final long totalMs = endMs - startMs;
        if (totalMs > 10000) {
            FlipboardUtil.reportError(new IllegalStateException("Runnable " + wrappedRunnable.getClass().getName() +
                    " finally finished after more than 10000 milliseconds"), FlipboardUtil$ErrorSeverity.INFO,
                    "Total Running Time: " + totalMs + " milliseconds\n");
        }
    }
}
