/*
 * Rx function mapping a list of usage events to UsageManager.deflate's pair, the input
 * UsageManager$4 expects.
 */
package flipboard.toolbox.usage;

import android.util.Pair;

import java.util.List;

import rx.functions.Func1;

// Serializes and compresses a batch of usage events for upload.
class UsageManager$5 implements Func1<List<UsageEvent>, Pair<List<UsageEvent>, byte[]>> {
    final UsageManager usageManager;

    UsageManager$5(UsageManager usageManager) {
        this.usageManager = usageManager;
    }

    @Override
    public Pair<List<UsageEvent>, byte[]> call(List<UsageEvent> usageEvents) {
        // The events are kept next to their bytes so the uploading step can still see which events
        // were sent.
        return this.usageManager.deflate(usageEvents);
    }
}
