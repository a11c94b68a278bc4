/*
 * Rx action passing each pair of events and compressed bytes to UsageManager.upload.
 */
package flipboard.toolbox.usage;

import android.util.Pair;

import java.util.List;

import rx.functions.Action1;

// Uploads a deflated batch of usage events.
class UsageManager$4 implements Action1<Pair<List<UsageEvent>, byte[]>> {
    final UsageManager usageManager;

    UsageManager$4(UsageManager usageManager) {
        this.usageManager = usageManager;
    }

    @Override
    public void call(Pair<List<UsageEvent>, byte[]> batch) {
        // Unpacks the pair: the event list and the bytes built from it.
        this.usageManager.upload(batch.first, batch.second);
    }
}
