/*
 * Keeps a local copy of a remote file, which is either a flap static bootstrap file or an http
 * URL, and refetches it when it is missing or older than the refetch interval. Refetches use
 * ETag/Last-Modified conditional requests. The constructor computes the cache path and calls
 * maybeFetch. A response goes through handleResponse, then notifyObservers hands the bytes to
 * registered Observers and notifyLoaded pushes a (source, bytes) pair into updates. The ready
 * flag, guarded by the object monitor, lets awaitReady block until some copy exists. Failures put
 * at most one retry on the FlipboardManager timer, and readBytes falls back to a bundled asset for
 * three known names.
 */
package flipboard.service;

import android.content.SharedPreferences;
import android.support.v4.util.ArrayMap;
import android.util.Pair;

import flipboard.app.FlipboardApplication;
import flipboard.io.NetworkManager;
import flipboard.toolbox.JavaUtil;
import flipboard.toolbox.rx.SubscriberAdapter;
import flipboard.util.Log;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimerTask;

import okhttp3.Headers;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Okio;
import okio.Sink;

import rx.Observable;
import rx.functions.Func1;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;

public class RemoteWatchedFile {

    /**
     * Hears when the file's bytes are ready (newData tells whether they changed since the last
     * call), when they can't be read, and when the server is down for maintenance.
     */
    public interface Observer {
        void onFileLoaded(String fileName, byte[] data, boolean newData) throws IOException;

        void onLoadFailed(String message);

        void onMaintenance(String message);
    }

    /**
     * Maps a source name to an asset path in the APK. readBytes uses it when no downloaded copy
     * exists, and computeLocalFile counts such a source as ready.
     */
    static final Map<String, String> bundledFilePaths = new ArrayMap<>();

    static {
        bundledFilePaths.put("config.json", "config/config.json");
        bundledFilePaths.put("dynamicStrings.json", "config/dynamicStrings.json");
        bundledFilePaths.put("services.json", "config/services.json");
    }


    final String source;
    File file;
    /**
     * A PublishSubject delivers only to current subscribers. Each notifyLoaded that reads bytes
     * successfully emits a new (source, bytes) pair.
     */
    public Subject<Pair<String, byte[]>, Pair<String, byte[]>> updates =
            PublishSubject.<Pair<String, byte[]>>create().toSerialized();

    /**
     * When set, one maybeFetch call ignores data restriction. It is cleared at the end of every
     * maybeFetch.
     */
    public boolean skipNextFetch;
    boolean flapStatic;
    public boolean ready;
    final List<RemoteWatchedFile.Observer> observers = new ArrayList<RemoteWatchedFile.Observer>();
    static final Log log = FlipboardManager.log;
    /**
     * The pending retry, if any. While it is non-null, scheduleRetry adds nothing, and the task
     * clears it after it has run.
     */
    TimerTask retryTask;


    /**
     * The file must be computed first, because maybeFetch reads file.lastModified and file.exists.
     */
    RemoteWatchedFile(String source) {
        this.source = source;
        computeLocalFile();
        maybeFetch(false);
    }

    private void computeLocalFile() {
        FlipboardManager flipboard = FlipboardManager.instance;
        String key = source;
        flapStatic = FlipboardManager.isFlapStaticFile(source);
        if (flapStatic) {  // static flap url has local version with current language/locale applied
            if (!Flap.isBootstrapFile(source)) {
                throw new IllegalArgumentException("flap static files must be one of Flap." + Flap.bootstrapJsonFiles);
            }
            SharedPreferences prefs = flipboard.sharedPreferences;
            Locale locale = Locale.getDefault();
            String language = locale.getLanguage();
            String localeString = locale.toString();
            String normalizedLocale = Flap.normalizeLocale(language, localeString);
            // For contentGuide.json, stored preferences can override the language and locale,
            // which changes the cache key and so the file used.
            if (source.equals("contentGuide.json")) {
                normalizedLocale = prefs.getString("content_guide_language", normalizedLocale);
                localeString = prefs.getString("content_guide_locale", localeString);
            }
            // Locale values go into the key, so each locale gets its own cached file. Switching
            // locale and calling refresh can point at a file that does not exist yet, which makes
            // it not ready and triggers a fetch.
            key += "-" + normalizedLocale + "-" + localeString + "-" + flipboard.getCacheKeySuffix();
        } else if (!key.startsWith("http")) {
            throw new IllegalArgumentException("Remote watched files must be either static flap files or valid urls. " +
                    "This is neither: " + key);
        }
        file = new File(flipboard.getFilesDirectory(), JavaUtil.hashString(key) + "_1");
        // The file counts as ready when either a downloaded or a bundled copy exists, since
        // readBytes can then return data.
        setReady(file.exists() || bundledFilePaths.containsKey(source));
    }

    public final void removeObserver(RemoteWatchedFile.Observer o) {
        observers.remove(o);
    }

    /**
     * The path is recomputed because the locale or preferences may have changed. Passing true
     * notifies observers even when no fetch is made.
     */
    public final void refresh() {
        computeLocalFile();
        maybeFetch(true);
    }

    /**
     * Waits at most 20 seconds in total. Each pass recomputes the time left, because wait can
     * return early. For example, a wakeup at 15000 ms while still not ready waits 5000 ms more. On
     * timeout it returns normally, so callers must check ready themselves.
     */
    public final synchronized void awaitReady() throws InterruptedException {
        long ms;
        long start = System.currentTimeMillis();
        while ((ms = System.currentTimeMillis() - start) < 20000 && !ready) {
            wait(20000 - ms);
        }
    }

    /**
     * notifyAll is called only when the value changes, and it wakes threads blocked in awaitReady.
     */
    final synchronized void setReady(boolean receivingUpdates) {
        if (ready != receivingUpdates) {
            ready = receivingUpdates;
            notifyAll();
        }
    }

    public final void maybeFetch(boolean forceNotify) {
        FlipboardManager flipboard = FlipboardManager.instance;
        boolean onWifi = NetworkManager.instance.isOnline();
        boolean isDataRestricted = (NetworkManager.instance.isDataRestricted() && !skipNextFetch);
        // The config value is in seconds, so 1800 becomes 1,800,000 ms. A missing config, or a
        // value of zero or less, falls back to one hour.
        long ms = flipboard.configSettings != null ? flipboard.configSettings.RefetchSectionsAndConfigJSONBackgroundDuration : 0;
        if (ms <= 0) {
            ms = 60*60*1000;  // back off to hourly by default
        } else {
            ms *= 1000;  // secs to ms
        }
        if (NetworkManager.instance.isOnDemandMobile()) {
            // back off to once per day on on-demand mobile connectivity
            ms = Math.max(ms, 24*60*60*1000);
        }
        // File.lastModified returns 0 for a missing file, so a missing file always counts as too
        // old.
        boolean tooOld = System.currentTimeMillis() - file.lastModified() >= ms;
        boolean load = onWifi && !isDataRestricted;
        // A fetch happens only when online and not data-restricted, and only if the file is either
        // not ready or stale. A ready, fresh file is not fetched.
        load = load && (!ready || tooOld);
        if (load) {
            boolean valid = true;
            if (flapStatic) {
                if (!Flap.bootstrapJsonFiles.contains(source)) {
                    log.error("flap static files must be one of " +
                            "Flap.{SECTIONS,SERVICES,CONFIG,POPULAR_SEARCHES}_JSON");
                    valid = false;
                }
            } else if (!source.startsWith("http")) {
                log.error("Remote watched files must be either static flap files or valid urls. " +
                        "This is neither: " + source);
                valid = false;
            }
            if (!valid) {
                throw new IllegalArgumentException("Illegal static file: " + source);
            }
            String etag = null;
            String lastModified = null;
            String etagKey = etagKey();
            String lastModifiedKey = lastModifiedKey();
            // Validators are sent only when a local file exists. Otherwise the server has to send
            // the full body, since a 304 would leave nothing to read.
            if (file.exists()) {  // only if we have a file to check against
                etag = FlipboardManager.instance.sharedPreferences.getString(etagKey, null);
                lastModified = FlipboardManager.instance.sharedPreferences.getString(lastModifiedKey, null);
            }
            Pair<String, String> eTagAndLastModified = new Pair<>(etag, lastModified);
            Observable<Boolean> fileUpdates;
            final String eTag = eTagAndLastModified.first;
            final String lastModifiedDate = eTagAndLastModified.second;
            if (flapStatic) {
                // handleResponse runs inside map, so anything it throws reaches the subscriber's
                // onError below.
                fileUpdates = FlapClient.getStaticFile(source, eTag, lastModifiedDate).map(new Func1<retrofit2.Response<ResponseBody>, Boolean>() {
                    @Override
                    public Boolean call(retrofit2.Response<ResponseBody> response) {
                        return handleResponse(response.code(), response.body(), response.headers(), RemoteWatchedFile.this);
                    }
                });

                fileUpdates.subscribe(new SubscriberAdapter<Boolean>() {
                    @Override
                    public void onNext(Boolean isNewDataAvailable) {
                        log.debug("%s: ready", source);
                        // Observers are called first and updates gets its pair afterwards. Both
                        // read the file again from disk.
                        notifyObservers(isNewDataAvailable);
                        notifyLoaded();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (FlipboardManager.instance.debugMode) {
                            e.printStackTrace();
                        }
                        if (e instanceof Flap$ServiceDownForMaintenanceException) {
                            for (RemoteWatchedFile.Observer o : observers) {
                                o.onMaintenance(e.getMessage());
                            }
                            scheduleRetry(60000);
                        } else {
                            log.debug("failed to load %s: %s", source, e.getMessage());
                            // Retries after 5 seconds when no usable copy exists yet, and after 60
                            // seconds when one is already ready.
                            scheduleRetry(ready ? 60 * 1000 : 5000);
                        }
                    }
                });

            } else {
                fileUpdates = FlapClient.getRemoteFile(source, eTag, lastModifiedDate).map(new Func1<Response, Boolean>() {
                    @Override
                    public Boolean call(Response response) {
                        return handleResponse(response.code(), response.body(), response.headers(), RemoteWatchedFile.this);
                    }
                });

                fileUpdates.subscribe(new SubscriberAdapter<Boolean>() {
                    @Override
                    public void onNext(Boolean isNewDataAvailable) {
                        log.debug("%s: ready", source);
                        notifyObservers(isNewDataAvailable);
                        notifyLoaded();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (FlipboardManager.instance.debugMode) {
                            e.printStackTrace();
                        }
                        log.debug("failed to load %s: %s", source, e.getMessage());
                        scheduleRetry(ready ? 60*1000 : 5000);
                    }
                });

            }
        } else {
            // With no fetch made, forceNotify still delivers the current bytes with newData false,
            // so refresh callers always hear back.
            if (forceNotify) {
                log.debug("not fetching %s: ready=%s", source, ready, forceNotify);
                notifyObservers(false);
                notifyLoaded();
            }
        }
        skipNextFetch = false;
    }

    public final byte[] readBytes() {
        byte[] bytes = null;
        try {
            InputStream stream = null;
            if (file.exists()) {
                log.debug("Reading from downloaded version for " + source);
                stream = new FileInputStream(file);
            } else if (bundledFilePaths.containsKey(source)) {
                log.debug("Reading bundled version for " + source);
                stream = FlipboardApplication.instance.getAssets().open(bundledFilePaths.get(source));
            }
            if (stream != null) {
                // The array is sized from available(), and readFully blocks until that many bytes
                // are read.
                bytes = new byte[stream.available()];
                try {
                    new DataInputStream(stream).readFully(bytes);
                } finally {
                    stream.close();
                }
            } else {
                log.warn("failed to load %s", source);
            }
        } catch (IOException exception) {
            log.warn("failed to load %s", source);
        }
        // Returns null when there is neither a downloaded nor a bundled copy, or when the stream
        // fails before the array is allocated.
        return bytes;
    }

    final void notifyLoaded() {
        // send a copy of the raw bytes
        byte[] bytes = readBytes();
        // Nothing is emitted if the file cannot be read. Ready is set on success so that
        // awaitReady waiters can continue.
        if (bytes != null) {
            setReady(true);
            updates.onNext(new Pair<>(source, bytes));
        }
    }

    /**
     * Each observer gets onLoadFailed when no bytes could be read, and onFileLoaded otherwise.
     */
    final void notifyObservers(boolean newData) {
        String error = null;
        byte[] bytes;
        bytes = readBytes();
        if (bytes == null) {
            error = "failed to load file: " + source;
        }

        try {
            setReady(true);
            // Iterates from the end toward the front, so with 3 observers it visits indices 2, 1
            // and 0. An observer that removes itself during its callback does not shift the ones
            // still to be visited.
            for (int i = observers.size(); i-- > 0; ) {
                RemoteWatchedFile.Observer o = observers.get(i);
                if (error != null) {
                    o.onLoadFailed(error);
                } else {
                    o.onFileLoaded(source, bytes, newData);
                }
            }
            return;
        } catch (IOException exception) {
            // An IOException from onFileLoaded stops the remaining observers, deletes the local
            // copy and schedules a refetch in 2 seconds.
            removeLocalCopy(exception);
        }
    }

    final synchronized void scheduleRetry(long ms) {
        boolean shouldStartTimer = true;
        // Under data restriction no timer is started at all.
        if (NetworkManager.instance.isDataRestricted()) {
            shouldStartTimer = false;
        }
        // A call made while a task is pending is ignored, and the earlier delay is kept.
        if (shouldStartTimer && retryTask == null) {
            retryTask = new TimerTask() {
                @Override
                public void run() {
                    maybeFetch(false);
                    synchronized (RemoteWatchedFile.this) {
                        // retryTask is cleared only after maybeFetch returns, so any scheduleRetry
                        // call made before that point is dropped.
                        retryTask = null;
                    }
                }
            };
            FlipboardManager.instance.timer.schedule(retryTask, ms);
        }
    }

    final void removeLocalCopy(IOException exception) {
        Log.mainLog.warn("Removing local copy of remote %s: exception=%E", source, exception);
        // Clearing ready makes awaitReady callers wait. Deleting the file makes the next fetch
        // unconditional and also marks the file as too old.
        setReady(false);
        file.delete();
        scheduleRetry(2000L);
    }

    private String etagKey() {
        // The key uses the source and not the locale-specific key, so all locale variants of a
        // file share the same stored validators.
        return "ETag-" + source;
    }

    private String lastModifiedKey() {
        return "LastModified-" + source;
    }

    /**
     * Writes a 200 body to a ".new" file and renames it over the local copy, so a failed download
     * never leaves a partial file. Any status other than 200 (with a body) or 304 throws, which
     * reaches the subscriber's onError and schedules a retry. The body is always closed, and an
     * IOException removes the ".new" file and is rethrown unchecked, which also reaches onError.
     */
    public static boolean handleResponse(int responseCode, ResponseBody response,
                                         Headers headers, RemoteWatchedFile remoteWatchedFile) {
        boolean isNewDataAvailable = false;
        File localFile = remoteWatchedFile.file;
        File tempFile = new File(localFile.toString() + ".new");
        try {
            try {
                if (responseCode == 304) {
                    // Special case for not modified files. Change file time so that it won't be
                    // re-fetched again too soon
                    localFile.setLastModified(System.currentTimeMillis());
                } else if (responseCode == 418) {
                    String reason = headers.get("X-Flipboard-Reason");
                    if (reason == null) {
                        reason = "service down for maintenance";
                    }
                    throw new Flap$ServiceDownForMaintenanceException(reason);
                } else if (responseCode == 200 && response != null) {
                    // The body is streamed to the temp file first, so the local copy is replaced
                    // only once the whole body has been written.
                    Sink sink = Okio.sink(tempFile);
                    try {
                        response.source().readAll(sink);
                    } finally {
                        sink.close();
                    }
                    // The old copy is deleted first so that the rename can take its place.
                    if (localFile.exists()) {
                        localFile.delete();
                    }
                    if (!tempFile.renameTo(localFile)) {
                        throw new Error("couldn't rename " + tempFile + " to " + localFile);
                    }
                    SharedPreferences.Editor preferencesEditor = FlipboardManager.instance.sharedPreferences.edit();
                    // Validators are stored only on a 200. A missing header removes the old value,
                    // so the next conditional request does not send a stale one.
                    String lastModified = headers.get("Last-Modified");
                    if (lastModified != null) {
                        preferencesEditor.putString(remoteWatchedFile.lastModifiedKey(), lastModified);
                    } else {
                        preferencesEditor.remove(remoteWatchedFile.lastModifiedKey());
                    }
                    String etag = headers.get("Etag");
                    if (etag != null) {
                        preferencesEditor.putString(remoteWatchedFile.etagKey(), etag);
                    } else {
                        preferencesEditor.remove(remoteWatchedFile.etagKey());
                    }
                    preferencesEditor.apply();
                    // Only a 200 returns true. A 304 returns false, which reaches observers as
                    // newData false.
                    isNewDataAvailable = true;
                } else {
                    throw new Error("unexpected http response" + (response != null ? ": " + response.toString() : ""));
                }
            } finally {
                if (response != null) {
                    response.close();
                }
            }
        } catch (IOException exception) {
            exception.printStackTrace();
            // The partial temp file is removed before the error is rethrown unchecked to the
            // subscriber.
            tempFile.delete();
            throw new RuntimeException(exception);
        }
        return isNewDataAvailable;
    }
}
