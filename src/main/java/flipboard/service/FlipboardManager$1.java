/*
 * A shared daemon Timer that catches the IllegalStateException Timer.schedule throws, for example
 * once the timer is cancelled or a task is already scheduled. It logs a warning for each of the
 * first nine such failures and rethrows from the tenth on. Cancelling still takes effect but is
 * logged as an error.
 */
package flipboard.service;

import flipboard.util.Log;

import java.util.Timer;
import java.util.TimerTask;

class FlipboardManager$1 extends Timer {
    /**
     * Shared by both schedule overloads and never reset, so the limit counts ten failures over the
     * timer's whole lifetime.
     */
    int errorCount;
    final FlipboardManager manager;

    FlipboardManager$1(FlipboardManager flipboardManager, String name) {
        super(name, true);
        this.manager = flipboardManager;
    }

    @Override
    public void cancel() {
        super.cancel();
        // Logged after super.cancel() has already run, so from here on every schedule call fails
        // and feeds the counter below.
        FlipboardManager.log.error("It is an error to cancel this shared timer, dudes: %T", Integer.valueOf(0));
    }

    @Override
    public void schedule(TimerTask task, long delay) {
        try {
            super.schedule(task, delay);
        } catch (IllegalStateException ex) {
            logScheduleException(ex);
        }
    }

    @Override
    public void schedule(TimerTask task, long delay, long period) {
        try {
            super.schedule(task, delay, period);
        } catch (IllegalStateException ex) {
            logScheduleException(ex);
        }
    }

    private void logScheduleException(IllegalStateException ex) {
        this.errorCount++;
        // Example: failures one to nine log warnings numbered 1 to 9; the tenth and every later
        // failure rethrow to the caller.
        if (this.errorCount >= 10) {
            throw ex;
        }
        Log.mainLog.warn("ignoring timer exception %d: %s", Integer.valueOf(this.errorCount), ex);
    }
}
