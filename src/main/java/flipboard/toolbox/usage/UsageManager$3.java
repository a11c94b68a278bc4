/*
 * OkHttp callback for one usage upload: after an I/O failure or a non-2xx response the batch is
 * appended to the cache file, and in every case its events are then returned to the recycle pool.
 */
package flipboard.toolbox.usage;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

// Caches the usage events again when the upload fails, counts the transferred bytes
// and recycles the events.
class UsageManager$3 implements Callback {
    final UsageManager usageManager;
    final List usageEvents;

    UsageManager$3(UsageManager usageManager, List list) {
        this.usageManager = usageManager;
        this.usageEvents = list;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Caching must come before recycling, because a reused event has its event_data cleared.
        this.usageManager.addToCache(this.usageEvents);
        UsageEvent.recycle(this.usageEvents);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (!response.isSuccessful()) {
            this.usageManager.addToCache(this.usageEvents);
        }

        // contentLength() gives -1 when unknown, so clamping to zero keeps the counter from
        // dropping; e.g. a 200-byte request with an unknown response size adds 200.
        long requestSize = Math.max(0, response.request().body().contentLength());
        long responseSize = Math.max(0, response.body().contentLength());
        this.usageManager.bytesTransferred.addAndGet(requestSize + responseSize);

        UsageEvent.recycle(this.usageEvents);
        response.body().close();
    }
}
