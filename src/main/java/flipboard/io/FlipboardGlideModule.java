/*
 * Sizes Glide's in-memory caches from the screen and sends its URL loads through OkHttp.
 * applyOptions takes Glide's default bitmap pool and memory cache sizes and shrinks each by the
 * same screen-derived amount. registerComponents makes GlideUrl requests use the app's image
 * download client.
 */
package flipboard.io;

import android.content.Context;
import android.util.DisplayMetrics;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.request.target.ViewTarget;

import flipboard.app.R;
import flipboard.util.Load;

import java.io.InputStream;

public class FlipboardGlideModule implements GlideModule {
    @Override
    public final void applyOptions(Context context, GlideBuilder builder) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        // Each pixel is counted as 4 bytes, across two screen widths; on a 1080x1920 screen this
        // gives 8640 bytes per row and 16,588,800 bytes in total.
        int widthForTwoPortraitScreens = screenWidth * 4 * 2;
        // bytes needed for two full-screen 4-byte-per-pixel bitmaps
        int imageSizeToFillScreen = screenHeight * widthForTwoPortraitScreens;


        MemorySizeCalculator msc = new MemorySizeCalculator(context);
        // Half of the two-screen figure comes off each cache: in the 1080x1920 example, 8,294,400
        // bytes from the pool and 8,294,400 from the memory cache.
        int poolSize = msc.getBitmapPoolSize() - imageSizeToFillScreen / 2;
        int cacheSize = msc.getMemoryCacheSize() - imageSizeToFillScreen / 2;
        // If a default size is smaller than the amount removed, Math.max keeps the size at zero
        // instead of passing a negative value.
        builder.setBitmapPool(new LruBitmapPool(Math.max(0, poolSize)));
        builder.setMemoryCache(new LruResourceCache(Math.max(0, cacheSize)));
    }

    @Override
    public final void registerComponents(Context context, Glide glide) {
        glide.register(GlideUrl.class, InputStream.class, new OkHttpUrlLoader$Factory(Load.getImageDownloadClient()));
        // Glide stores its request on each view under this resource id, so the view's own default
        // tag is left for other uses.
        ViewTarget.setTagId(R.id.glide_tag);
    }
}
