/*
 * Static entry point for HTTP downloads. init derives a client from NetworkManager's client with a
 * UseCacheInterceptor and schedules Download$1 to set up the disk cache in the background. Each
 * fetch method wraps a URL in an Rx Observable that does blocking OkHttp work on the io scheduler
 * and yields bytes with content type, a raw body, or a file under the app cache's "temp-cache"
 * directory. cacheLock guards cache, and waitForCache blocks until Download$1 has set it.
 */
package flipboard.util;

import android.content.Context;
import android.util.Pair;

import flipboard.app.FlipboardApplication;
import flipboard.io.NetworkManager;
import flipboard.service.FlipboardManager;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

import rx.Observable;
import rx.schedulers.Schedulers;

public class Download {
    /**
     * Monitor shared with Download$1, which assigns cache and calls notifyAll under it.
     */
    static final Object cacheLock = new Object();
    static Cache cache;
    /**
     * Assigned by init; download, fetchCached and downloadAndCount read it, so init has to run
     * before them.
     */
    static OkHttpClient client;

    public static void init(final Context context) {
        final OkHttpClient.Builder builder = NetworkManager.instance.client.newBuilder();

        // The background task receives the same builder that is built just below.
        FlipboardManager.instance.runInBackground("Download:init", new Download$1(context, builder));

        builder.addInterceptor(new UseCacheInterceptor());
        client = builder.build();
    }

    /**
     * "external" maps to the app's external "download-cache" files dir only when that dir exists
     * and is readable, and "internal" maps to a private app dir. Any other value, or unreadable
     * external storage, returns null.
     */
    static File cacheDirectory(Context context, String when) {
        if (when.equals("external")) {
            File dir = context.getExternalFilesDir("download-cache");
            if (dir != null && dir.canRead()) {
                return dir;
            }
        } else if (when.equals("internal")) {
            // Mode 0 is MODE_PRIVATE; getDir creates the directory if it is absent.
            return context.getDir("download-cache", 0);
        }
        return null;
    }

    public static Observable<Pair<byte[], String>> download(final String url) {
        return downloadWithClient(url, client);
    }

    @SuppressWarnings("unchecked")
    static Observable<Pair<byte[], String>> downloadWithClient(final String url, final OkHttpClient client) {
        // Nothing runs until subscription; then the blocking fetch runs on Schedulers.io(). A
        // failed fetch emits null rather than an error.
        return Observable.just(url).subscribeOn(Schedulers.io()).map(new Download$2(client));
    }

    /**
     * Returns null when response.isSuccessful() is false or the call throws IOException. The exception is
     * only printed.
     */
    static Pair<byte[], String> fetchBytesAndType(String url, OkHttpClient client1) {
        Pair<byte[], String> result = null;
        try {
            Response response = client1.newCall(new Request.Builder().url(url).build()).execute();
            // isSuccessful covers status codes 200 to 299.
            if (response.isSuccessful()) {
                ResponseBody body = response.body();
                byte[] bytes = body.bytes();
                MediaType contentType = body.contentType();
                // contentType is null when the response has no Content-Type header, so the pair's
                // second value can be null.
                String type = contentType != null ? contentType.toString() : null;
                body.close();
                result = new Pair<>(bytes, type);
            } else {
                response.body().close();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return result;
    }


    public static Pair<byte[], MediaType> fetchCached(String url) {
        return fetchCachedWith(url, client);
    }

    /**
     * Asks OkHttp to answer only from its cache. Returns null when the body is empty, which is
     * what an uncached URL yields under FORCE_CACHE, or when the call throws IOException.
     */
    static Pair<byte[], MediaType> fetchCachedWith(String url, OkHttpClient client1) {
        try {
            Request.Builder reqBuilder = new Request.Builder();
            // An empty CacheControl.FORCE_CACHE text removes the Cache-Control header instead of
            // sending it with an empty value.
            String cacheControlValue = CacheControl.FORCE_CACHE.toString();
            if (cacheControlValue.isEmpty()) {
                reqBuilder.removeHeader("Cache-Control");
            } else {
                reqBuilder.header("Cache-Control", cacheControlValue);
            }
            Response response = client1.newCall(reqBuilder.url(url).build()).execute();
            ResponseBody body = response.body();
            byte[] bytes = body.bytes();
            body.close();
            if (bytes != null && bytes.length > 0) {
                return new Pair<byte[], MediaType>(bytes, body.contentType());
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Download a URL, incrementing the counters on each successful download.
     */
    public static void downloadAndCount(String url, final AtomicInteger count, final AtomicLong byteCount) {
        // The fetch starts on the io scheduler straight away, so the counters change
        // asynchronously after this method returns.
        downloadWithClient(url, client).subscribe(new Download$3(count, byteCount));
    }

    @SuppressWarnings("unchecked")
    public static Observable<ResponseBody> requestBody(String url, final OkHttpClient client2) {
        // Emits null for a failed response; a subscriber must close any non-null body it receives.
        return Observable.just(url).subscribeOn(Schedulers.io()).map(new Download$4(client2));
    }

    @SuppressWarnings("unchecked")
    public static Observable<File> downloadToFile(final String url, OkHttpClient client1) {
        // flatMap lets Download$5 return either the existing file at once or a new download
        // observable.
        return Observable.just(url).subscribeOn(Schedulers.io()).flatMap(new Download$5(url, client1));
    }

    /**
     * A given URL always maps to the same file, named with the MD5 hex of the URL, under
     * "temp-cache" in the app cache dir. A plain file with the directory's name is deleted first
     * so that mkdirs can create the directory.
     */
    public static File getTempFile(String url) {
        File prefsRoot = FlipboardApplication.instance.getCacheDir();
        File tempDir = new File(prefsRoot, "temp-cache");
        if (tempDir.isFile()) {
            tempDir.delete();
        }
        tempDir.mkdirs();
        String hash = Util.md5Hex(url);
        return new File(tempDir, hash);
    }

    /**
     * Blocks the calling thread until Download$1 has assigned cache, then calls Cache.initialize.
     * Errors, including interruption, are only printed.
     */
    public static void waitForCache() {
        try {
            synchronized (cacheLock) {
                // Waiting in a loop guards against spurious wakeups.
                while (cache == null) {
                    cacheLock.wait();
                }
                cache.initialize();
            }
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }
    }
}
