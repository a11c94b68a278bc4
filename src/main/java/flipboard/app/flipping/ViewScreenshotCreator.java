package flipboard.app.flipping;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * Takes the screenshots the flip animation shows. Shared instances keep a pool of screen-sized
 * bitmaps: a bitmap is taken with obtainBitmap or createBitmap and handed back with release.
 */
public class ViewScreenshotCreator {
    /**
     * Bitmaps one shared instance holds at most: the textures around the current page and a few
     * for screenshots in use elsewhere.
     */
    private static final int MAX_BITMAPS = 10;
    private static final SparseArray<ViewScreenshotCreator> instances = new SparseArray<>();
    /**
     * Called when a bitmap cannot be allocated for lack of memory.
     */
    public static Action1<Throwable> outOfMemoryHandler;

    private final int backgroundColor;
    private final int width;
    private final int height;
    private final boolean pooled;
    private final List<FlippingBitmap> freeBitmaps = new ArrayList<>();
    private int allocated;

    private ViewScreenshotCreator(Context context, int backgroundColor, boolean pooled) {
        this.backgroundColor = backgroundColor;
        this.pooled = pooled;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Square on the longer side, so a screenshot fits in either orientation.
        int size = Math.max(1, Math.max(metrics.widthPixels, metrics.heightPixels));
        this.width = size;
        this.height = size;
    }

    /**
     * The shared instance for a background colour. The colour fills what the views leave
     * transparent.
     */
    public static synchronized ViewScreenshotCreator getInstance(Context context, int backgroundColor) {
        ViewScreenshotCreator creator = instances.get(backgroundColor);
        if (creator == null) {
            creator = new ViewScreenshotCreator(context.getApplicationContext() != null ? context.getApplicationContext() : context, backgroundColor, true);
            instances.put(backgroundColor, creator);
        }
        return creator;
    }

    /**
     * An instance of one's own: its bitmaps are not pooled, so they can be kept.
     */
    public static ViewScreenshotCreator create(Context context, int backgroundColor) {
        return new ViewScreenshotCreator(context, backgroundColor, false);
    }

    /**
     * Hands a bitmap back to the pool it came from.
     */
    public static void release(FlippingBitmap bitmap) {
        if (bitmap != null && bitmap.creator != null && bitmap.creator.pooled) {
            bitmap.creator.recycle(bitmap);
        }
    }

    private synchronized void recycle(FlippingBitmap bitmap) {
        if (!freeBitmaps.contains(bitmap)) {
            freeBitmaps.add(bitmap);
        }
    }

    /**
     * True when obtainBitmap can return a bitmap now.
     */
    public synchronized boolean isReady() {
        return !pooled || !freeBitmaps.isEmpty() || allocated < MAX_BITMAPS;
    }

    /**
     * A free bitmap, or null when all are in use or memory runs out.
     */
    public synchronized FlippingBitmap obtainBitmap() {
        if (pooled && !freeBitmaps.isEmpty()) {
            return freeBitmaps.remove(freeBitmaps.size() - 1);
        }
        if (pooled && allocated >= MAX_BITMAPS) {
            return null;
        }
        try {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            allocated++;
            return new FlippingBitmap(this, bitmap, backgroundColor);
        } catch (OutOfMemoryError e) {
            if (outOfMemoryHandler != null) {
                outOfMemoryHandler.call(e);
            }
            return null;
        }
    }

    /**
     * A screenshot of a view as it is laid out, or null when the view has no size yet or no
     * bitmap is free. A flip container is drawn through its child's current page.
     */
    public FlippingBitmap createBitmap(View view) {
        FlippableChild child = null;
        if (view instanceof FlippingContainer) {
            FlippingContainer container = (FlippingContainer) view;
            container.ensureChild();
            child = container.flippableChild;
        }
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        FlippingBitmap bitmap = obtainBitmap();
        if (bitmap != null) {
            if (child != null && child.getView().getWidth() > 0) {
                bitmap.drawChildPage(child, child.getCurrentPage());
            } else {
                Canvas canvas = bitmap.beginDrawing(view.getWidth(), view.getHeight());
                view.draw(canvas);
            }
        }
        return bitmap;
    }
}
