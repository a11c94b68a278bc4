/*
 * Runs on a background thread to choose the disk directory for the HTTP cache from the
 * "cache_location" setting, delete the directory of the unused storage location, and install a new
 * OkHttp Cache on the builder passed in. The cache is assigned and announced under
 * Download.cacheLock, which is what lets callers blocked in Download.waitForCache continue.
 */
package flipboard.util;

import android.content.Context;
import android.content.SharedPreferences;

import flipboard.toolbox.AndroidUtil;
import flipboard.toolbox.JavaUtil;

import java.io.File;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

final class Download$1 implements Runnable {
    final Context context;
    final OkHttpClient.Builder builder;

    Download$1(Context context, OkHttpClient.Builder builder) {
        this.context = context;
        this.builder = builder;
    }

    @Override
    public final void run() {
        // Mode 0 is Context.MODE_PRIVATE; "external" is used when the setting was never written.
        SharedPreferences prefs = this.context.getSharedPreferences("flipboard_settings", 0);
        String storageTarget = prefs.getString("cache_location", "external");
        File dir = null;
        // A NullPointerException from the lookup is reported at INFO severity and then treated
        // like a missing directory, so the internal fallback below runs.
        try {
            dir = Download.cacheDirectory(this.context, storageTarget);
        } catch (NullPointerException e) {
            FlipboardUtil.reportError(e, FlipboardUtil$ErrorSeverity.INFO, null);
        }
        // Without a usable directory, fall back to internal storage and clear the external cache;
        // otherwise clear the unused one.
        if (dir == null) {
            dir = Download.cacheDirectory(this.context, "internal");
            File extdir = Download.cacheDirectory(this.context, "external");
            JavaUtil.deleteRecursive(extdir);
        } else {
            // Example: storageTarget "external" deletes the internal directory; any value other
            // than "internal" treats "internal" as the unused location.
            File intdir = Download.cacheDirectory(this.context, "internal".equals(storageTarget) ? "external" : "internal");
            JavaUtil.deleteRecursive(intdir);
        }
        // Assigning the cache and calling notifyAll under the same lock ensures a thread waiting
        // in Download.waitForCache sees the non-null cache when it wakes.
        synchronized (Download.cacheLock) {
            // 33554432 bytes (32 MiB) is the maximum size OkHttp's Cache keeps on disk.
            Download.cache = new Cache(dir, 33554432L);
            this.builder.cache(Download.cache);
            Download.cacheLock.notifyAll();
        }
        // Runs after the cache is installed, so a failure here is only printed and does not affect
        // the cache.
        try {
            JavaUtil.deleteRecursive(AndroidUtil.getStorageDir(this.context, "external"));
            JavaUtil.deleteRecursive(AndroidUtil.getStorageDir(this.context, "internal"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
