package flipboard.toolbox.usage;

import android.content.Context;
import android.util.Pair;

import flipboard.toolbox.HttpUtil;
import flipboard.toolbox.JavaUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import rx.Observable;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;

// The UsageManager handles creating usage strings from UsageEvent objects as well
// as sending a batch of usage strings to the server.
public abstract class UsageManager {

    private final Context context;
    private final OkHttpClient httpClient;
    private final int utcOffsetMinutes;
    private final File usageCacheFile;
    private boolean china;

    /** Number of milliseconds events will be added to the same batched usage call. */
    public static final int GROUPING_TIME = 1000;

    /** Total number of bytes sent and received by usage uploads. */
    public final AtomicLong bytesTransferred = new AtomicLong();

    private final SerializedSubject<UsageEvent, UsageEvent> eventBus;

    public UsageManager(Context context, OkHttpClient httpClient) {
        this.context = context;
        this.httpClient = httpClient;
        this.china = false;

        Calendar now = Calendar.getInstance();
        // Zone plus DST offset in milliseconds, converted to minutes: UTC+5:30 is 19,800,000 ms,
        // giving 330. Computed once, so a later time-zone change is not seen.
        utcOffsetMinutes = (now.get(Calendar.ZONE_OFFSET) + now.get(Calendar.DST_OFFSET)) / 60 / 1000;
        // Stored in app-private storage under a fixed name; renaming it strands events already
        // cached.
        usageCacheFile = new File(context.getFilesDir(), "usage-events.json");
        // Serialized so submit() may be called from any thread.
        eventBus = new SerializedSubject<UsageEvent, UsageEvent>(PublishSubject.create());
        eventBus.buffer(eventBus.debounce(GROUPING_TIME, TimeUnit.MILLISECONDS))
                .map(new UsageManager$2(this))
                .subscribe(new UsageManager$1(this));
    }

    public SerializedSubject<UsageEvent, UsageEvent> getEventBus() {
        return eventBus;
    }

    /**
     * Deriving classes convert usage events to their serialized form and read them back.
     */

    public abstract String serialize(Object object);

    public abstract void serialize(Object object, OutputStream outStream);

    public abstract List<UsageEvent> readValues(InputStream inStream);

    /**
     * Serializes the events into a form body and compresses it.
     */

    Pair<List<UsageEvent>, byte[]> deflate(List<UsageEvent> queue) {
        // Form body is the URL-encoded serialized list under the key data, deflated to match the
        // Content-Encoding header set in upload().
        String s = "data=" + HttpUtil.urlEncode(serialize(queue));
        // The list travels with its bytes so upload() can cache or recycle exactly the events that
        // were encoded.
        return new Pair<List<UsageEvent>, byte[]>(queue, HttpUtil.deflate(s.getBytes()));
    }

    /**
     * Queues the event on the event bus for batched upload.
     */
    public void submit(UsageEvent event) {
        eventBus.onNext(event);
    }

    void upload(final List<UsageEvent> usageEvents, byte[] data) {
        // An empty batch is dropped; there is nothing to send or return to the pool.
        if (usageEvents.isEmpty()) {
            // Don't HTTP POST an empty array of usage events to the server
            return;
        }

        // This class always reports the network as available, so the cache branch runs only when a
        // subclass overrides isNetworkAvailable().
        if (isNetworkAvailable()) {
            Request request = new Request.Builder()
                    .url(getUsageUrl())
                    .header("Content-Encoding", "deflate")
                    .method("POST",
                               RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8"), data))
                    .build();
            // From here the callback owns the events: it caches them when the upload fails and
            // recycles them in every case.
            httpClient.newCall(request).enqueue(new UsageManager$3(this, usageEvents));
        } else {
            // Cache before recycling, because recycled events may be cleared and handed out again.
            addToCache(usageEvents);
            UsageEvent.recycle(usageEvents);
        }
    }

    /*
     * Appends the serialized usage events to the cache file, followed by a new line.
     */
    public synchronized void addToCache(List<UsageEvent> usageEvents) {
        // Synchronized with getAndEmptyCache so an append can never interleave with a
        // read-and-delete.
        FileOutputStream fos = null;
        try {
            // Append mode keeps earlier cached batches until getAndEmptyCache reads them.
            fos = new FileOutputStream(usageCacheFile, true);
            for (UsageEvent usageEvent : usageEvents) {
                serialize(usageEvent, fos);
            }
            fos.write('\n');
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            JavaUtil.closeQuietly(fos);
        }
    }

    synchronized List<UsageEvent> getAndEmptyCache() {
        // Returned as-is when there is no cache file; this list is immutable.
        List<UsageEvent> usageEvents = Collections.emptyList();
        if (usageCacheFile.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(usageCacheFile);
                usageEvents = readValues(fis);
                // Deleted only after readValues returns, so a read that throws leaves the file for
                // the next attempt.
                usageCacheFile.delete();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                JavaUtil.closeQuietly(fis);
            }
        }
        return usageEvents;
    }

    protected boolean isNetworkAvailable() {
        // This class has no way to know if the network is connected so assume that it is.
        return true;
    }

    public void networkBecameAvailable() {
        // When the subclass reports no network, nothing runs and cached events stay on disk.
        if (isNetworkAvailable()) {
            Observable.just((Object) null)
                    .subscribeOn(Schedulers.io())
                    .map(new UsageManager$6(this))
                    .map(new UsageManager$5(this))
                    .subscribe(new UsageManager$4(this));
        }
    }

    /*
     * Downstream responsibilities
     */

    public static String constructAppVersionString(String baseVersion, int versionCode, boolean isDebug) {
        // ("4.1", 4100, true) gives "4.1-4100d"; non-debug builds omit the d.
        return baseVersion + '-' + versionCode + (isDebug ? "d" : "");
    }

    /**
     * Version string of the app; subclasses supply it.
     */
    public abstract String getVersion();

    /**
     * Device UDID; null in the base class.
     */
    public String getUDID() {
        return null;
    }

    public String getSessionId() {
        return null;
    }

    public int getUserId() {
        return 0;
    }

    public int getUtcOffsetMinutes() {
        return utcOffsetMinutes;
    }

    public String getAppMode() {
        return null;
    }

    public String getActivatedVersion() {
        return null;
    }

    public String getRunningExperiments() {
        return null;
    }

    public abstract UsageEvent$ProductType getProductType();

    public boolean isChina() {
        return china;
    }

    public void setChina(boolean china) {
        this.china = china;
    }

    public String getContentGuideEdition() {
        return null;
    }

    public String getUsageUrl() {
        // Null in this class; upload() builds its request from this, so subclasses that upload
        // must override it.
        return null;
    }

    public String getNetworkOperatorName() {
        return null;
    }

    public String getNetwork() {
        return null;
    }
}
