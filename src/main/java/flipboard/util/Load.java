/*
 * Holds the static state behind image loading: an OkHttp client whose disk Cache is set up on a
 * background thread, a lock that callers wait on until that Cache exists, a weak cache of decoded
 * movies and a map of in-flight animated loads keyed by URL. getImageDownloadClient builds the
 * client once and posts Load$1, which picks the cache directory, creates the Cache and signals the
 * lock. clearDiskCache and getCacheSizes block on the lock until then. The remaining methods hand
 * memory clearing, trimming and per-view clearing to Glide.
 */
package flipboard.util;

import android.content.Context;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.support.v4.util.ArrayMap;
import android.util.Pair;
import android.view.View;

import com.bumptech.glide.Glide;

import flipboard.app.FlipboardApplication;
import flipboard.io.NetworkManager;
import flipboard.service.FlipboardManager;
import flipboard.toolbox.AndroidUtil;
import flipboard.toolbox.JavaUtil;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Map;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import rx.Observable;

/**
 * OkHttp backed url loading lib
 */
public class Load {
    /**
     * Built once by getImageDownloadClient and used by the loaders, e.g. in
     * Download.fetchCachedWith.
     */
    static OkHttpClient client;
    /**
     * Guards cache; Load$1 calls notifyAll on it once cache is set.
     */
    static final Object lock = new Object();
    /**
     * Null until the background setup in Load$1 finishes.
     */
    static Cache cache;
    static boolean animateGifs;
    static File cacheDir;
    /**
     * Maps a URL to a weakly held decoded Movie; its monitor also guards pendingObservables.
     */
    static final ArrayMap<String, WeakReference<Movie>> movieCache = new ArrayMap<>(16);
    static final Map<String, Observable<? extends Drawable>> pendingObservables = new ArrayMap<>();
    static Log gifLog = Log.getLogger("gif_loading");

    public static Load$Loader createLoader(Context context) {
        return new Load$Loader(context);
    }

    /**
     * Glide clears its memory only on the main thread, so the clear is posted there.
     */
    public static void clearMemory() {
        FlipboardManager.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Glide.get(FlipboardApplication.instance).clearMemory();
            }
        });
    }

    public static void clearDiskCache() {
        try {
            synchronized (Load.lock) {
                // The loop guards against spurious wakeups and blocks until Load$1 has created the
                // cache, so getImageDownloadClient must have been called first.
                while (Load.cache == null) {
                    lock.wait();
                }
                Load.cache.evictAll();
            }
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns two formatted sizes of the cache directory: its directory size, and that size plus
     * the size-on-disk figure from AndroidUtil, which counts as 0 if measuring it throws. Returns
     * null when cacheDir is null or the wait is interrupted.
     */
    public static Pair<String, String> getCacheSizes() {
        try {
            synchronized (Load.lock) {
                while (Load.cache == null) {
                    lock.wait();
                }
                if (cacheDir != null) {
                    long glideCacheSize = JavaUtil.getDirectorySize(cacheDir);
                    String formattedGlideCacheSize = JavaUtil.formatSize(glideCacheSize);
                    long volleyCacheSize = 0;
                    try {
                        volleyCacheSize = AndroidUtil.getSizeOnDisk(cacheDir);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String formtattedCacheIncludingMetadata = JavaUtil.formatSize(glideCacheSize + volleyCacheSize);
                    return new Pair<>(formattedGlideCacheSize, formtattedCacheIncludingMetadata);
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static OkHttpClient getImageDownloadClient() {
        // The client is created on the first call and kept in the static field; later calls return
        // that instance.
        if (client == null) {
            OkHttpClient.Builder builder = NetworkManager.instance.client.newBuilder();
            // The cache is set up in the background; callers needing it wait on lock
            FlipboardManager.instance.runInBackground("Load:getImageDownloadClient", new Load$1(builder));
            builder.addInterceptor(new UseCacheInterceptor());
            client = builder.build();
        }
        return client;
    }

    /**
     * "external" gives the app's external files subdirectory only if it exists and is readable,
     * "internal" gives a private app directory, and any other string gives null.
     */
    static File getCacheDir(Context context, String location) {
        if (location.equals("external")) {
            File dir = context.getExternalFilesDir("image-download-cache");
            if (dir != null && dir.canRead()) {
                return dir;
            } else {
                return null;
            }
        } else if (location.equals("internal")) {
            return context.getDir("image-download-cache", Context.MODE_PRIVATE);
        }
        return null;
    }

    public static void clearView(View view) {
        Glide.clear(view);
    }

    /**
     * Failures while trimming are printed rather than passed to the caller.
     */
    public static void trimMemory(int level) {
        try {
            Glide.get(FlipboardApplication.instance).trimMemory(level);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
