/*
 * Runs in the background to choose the image download cache directory from the "cache_location"
 * preference, delete the copy in the unused location, read the cache size and GIF preferences, and
 * set an OkHttp Cache on the client builder. It publishes the new Cache through Load.cache under
 * Load.lock and then wakes every thread waiting on that lock, so code that needs the cache must
 * wait on the lock until this has run.
 */
package flipboard.util;

import android.content.Context;
import android.content.SharedPreferences;

import flipboard.activities.FLPreferenceFragment;
import flipboard.app.FlipboardApplication;
import flipboard.service.FlipboardManager;
import flipboard.toolbox.JavaUtil;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

final class Load$1 implements Runnable {
    final OkHttpClient.Builder builder;

    Load$1(OkHttpClient.Builder builder) {
        this.builder = builder;
    }

    @Override
    public final void run() {
        Context context = FlipboardApplication.instance;
        SharedPreferences prefs = context.getSharedPreferences("flipboard_settings", Context.MODE_PRIVATE);
        String cacheLocation = prefs.getString("cache_location", "external");
        try {
            // getCacheDir returns null when the external directory is missing or unreadable; the
            // NullPointerException catch is only reported, and either way the null check below
            // falls back to internal storage.
            Load.cacheDir = Load.getCacheDir(context, cacheLocation);
        } catch (NullPointerException e) {
            FlipboardUtil.reportError(e, FlipboardUtil$ErrorSeverity.INFO, null);
        }
        if (Load.cacheDir == null) {
            // Try fallbacks
            Load.cacheDir = Load.getCacheDir(context, "internal");
            JavaUtil.deleteRecursive(Load.getCacheDir(context, "external"));
        } else {
            // Clear the cache location that is not in use
            if (!Load.cacheDir.equals(Load.getCacheDir(context, "internal"))) {
                JavaUtil.deleteRecursive(Load.getCacheDir(context, "internal"));
            }
        }

        String cacheSize = FlipboardManager.instance.sharedPreferences.getString("cache_size", "128MB");

        // Strips the two-character unit suffix and applies a 32 MB floor: "128MB" gives 128 and
        // "16MB" gives 32; a value without such a suffix makes Long.valueOf throw.
        long cacheSizeInMB = Math.max(32, Long.valueOf(cacheSize.substring(0, cacheSize.length() - 2)));
        // For example 128 MB becomes 128 * 1024 * 1024 = 134217728 bytes.
        long cacheSizeInBytes = cacheSizeInMB * 1024 * 1024;

        Load.animateGifs = FlipboardManager.instance.sharedPreferences.getBoolean("animate_gifs", FLPreferenceFragment.isHighMemoryDevice);
        synchronized (Load.lock) {
            Load.cache = new Cache(Load.cacheDir, cacheSizeInBytes);
            builder.cache(Load.cache);
            // The notify comes after Load.cache is assigned, so threads blocked in clearDiskCache
            // or getCacheSizes wake to a non-null cache.
            Load.lock.notifyAll();
        }
    }
}
