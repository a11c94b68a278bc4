/*
 * Handler for the manager's background looper that takes no messages; any message sent to it is
 * only logged as an error, so work must be posted as Runnables.
 */
package flipboard.service;

import android.os.Handler;
import android.os.Message;

import flipboard.util.Log;

class FlipboardManager$2$1 extends Handler {
    final FlipboardManager$2 thread;

    FlipboardManager$2$1(FlipboardManager$2 flipboardManager$2) {
        this.thread = flipboardManager$2;
    }

    @Override
    public void handleMessage(Message message) {
        Log.mainLog.error("Message: %s entirely unexpected!", message);
    }
}
