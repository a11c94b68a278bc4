package flipboard.app.flipping;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.View;

import flipboard.toolbox.AndroidUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Draws the flip animation from the page screenshots. It draws on a plain view with a Canvas: the
 * two resting halves, then every sheet that is turning, foreshortened towards the hinge and
 * shaded by its angle.
 */
public class OpenGLTransitionRenderer {
    final FlipTransitionBase host;
    /**
     * The regular pages, by page number.
     */
    public final List<SinglePage> pages = new ArrayList<>();
    /**
     * The start bookend, the regular pages and the end bookend, in order.
     */
    public final List<SinglePage> allPages = new ArrayList<>();
    public TextPageRefresh startBookend;
    public TextPageLoadMore endBookend;
    public final TextureCache textureCache = new TextureCache();
    /**
     * While set, the resting page is drawn from its screenshot even when no flip runs.
     */
    public volatile boolean renderingEnabled;
    final RenderView view;
    private final ReentrantLock lock = new ReentrantLock();
    private final List<Runnable> afterFlip = new ArrayList<>();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint shadePaint = new Paint();
    private final Rect src = new Rect();
    private final RectF dst = new RectF();

    public OpenGLTransitionRenderer(FlipTransitionBase host) {
        this.host = host;
        this.view = new RenderView(host.getContext(), this);
    }

    /**
     * who names the caller when the lock is contended.
     */
    public void lock(String who) {
        if (!lock.tryLock()) {
            Log.d("flipping", "waiting for the renderer lock: " + who);
            lock.lock();
        }
    }

    public boolean tryLock(String who) {
        return lock.tryLock();
    }

    public void unlock() {
        lock.unlock();
    }

    /**
     * The sheet for a page number; before the first page the start bookend, after the last the
     * end bookend.
     */
    public SinglePage getPage(int index) {
        if (index < 0) {
            return startBookend;
        } else if (index >= pages.size()) {
            return endBookend;
        }
        return pages.get(index);
    }

    /**
     * Takes a page out of the running flips, putting replacement (if any) in its place, and
     * redraws when render is set.
     */
    public void swapPage(SinglePage replacement, SinglePage page, boolean render) {
        host.replaceFlipPage(page, replacement);
        if (render) {
            requestRender();
        }
    }

    /**
     * Runs the task on the main thread once the running flips have finished, or soon when none
     * runs.
     */
    public void runAfterFlip(Runnable task) {
        synchronized (afterFlip) {
            if (host.activeFlips.get() > 0) {
                afterFlip.add(task);
                return;
            }
        }
        AndroidUtil.runOnMainThread(task);
    }

    /**
     * Runs the tasks waiting for the flips to finish.
     */
    void flipsFinished() {
        List<Runnable> tasks;
        synchronized (afterFlip) {
            tasks = new ArrayList<>(afterFlip);
            afterFlip.clear();
        }
        for (Runnable task : tasks) {
            task.run();
        }
    }

    /**
     * Runs the task on the main thread after the next frame.
     */
    public void post(Runnable task) {
        view.post(task);
    }

    public void requestRender() {
        view.requestRender();
    }

    /**
     * Frees the screenshots of pages marked for release that no flip shows.
     */
    void releaseRequestedPages() {
        if (!lock.tryLock()) {
            return;
        }
        try {
            for (SinglePage page : pages) {
                if (page.releaseRequested && !page.isBookend && !host.isPageFlipping(page)) {
                    page.releaseRequested = false;
                    if (page.hasTexture) {
                        textureCache.releaseTextures(page);
                    }
                }
            }
        } finally {
            lock.unlock();
        }
    }

    private FlippingBitmap textureOf(int index) {
        SinglePage page = index + 1 >= 0 && index + 1 < allPages.size() ? allPages.get(index + 1) : null;
        return page != null && page.hasTexture ? page.texture : null;
    }

    /**
     * Draws a frame: the resting halves, then the turning sheets over them. The first half shows
     * the first half of the page after the last turned sheet; the second half shows the first
     * sheet still lying there.
     */
    void drawFrame(Canvas canvas) {
        boolean flipping = host.activeFlips.get() > 0;
        if ((!flipping && !renderingEnabled) || allPages.isEmpty() || !lock.tryLock()) {
            return;
        }
        try {
            int width = host.viewWidth > 0 ? host.viewWidth : view.getWidth();
            int height = host.viewHeight > 0 ? host.viewHeight : view.getHeight();
            boolean vertical = host.pageMode == FlipTransitionBase.PAGE_MODE_VERTICAL;
            if (!flipping) {
                // Only the resting current page, and only when its screenshot exists.
                FlippingBitmap current = textureOf(host.currentViewIndex);
                if (current != null) {
                    canvas.drawColor(Color.WHITE);
                    drawHalf(canvas, current, true, vertical, width, height, 1f);
                    drawHalf(canvas, current, false, vertical, width, height, 1f);
                }
                return;
            }
            canvas.drawColor(Color.WHITE);
            int lastTurned = Integer.MIN_VALUE;
            int firstLying = Integer.MAX_VALUE;
            for (SinglePage page : allPages) {
                if (page.getAngle() <= 0f) {
                    lastTurned = Math.max(lastTurned, page.index);
                } else if (page.getAngle() >= (float) Math.PI) {
                    firstLying = Math.min(firstLying, page.index);
                }
            }
            int firstIndex = allPages.get(0).index;
            int lastIndex = allPages.get(allPages.size() - 1).index;
            FlippingBitmap firstHalf = textureOf(lastTurned == Integer.MIN_VALUE ? firstIndex : lastTurned + 1);
            FlippingBitmap secondHalf = textureOf(firstLying == Integer.MAX_VALUE ? lastIndex : firstLying);
            drawHalf(canvas, firstHalf, true, vertical, width, height, 1f);
            drawHalf(canvas, secondHalf, false, vertical, width, height, 1f);
            // Turning sheets on the first half: later pages lie on top.
            for (SinglePage page : allPages) {
                float angle = page.getAngle();
                if (page.index > lastTurned && angle > 0f && angle < Math.PI / 2) {
                    FlippingBitmap back = page.hasBackTexture ? page.backTexture : textureOf(page.index + 1);
                    drawTurning(canvas, back, true, vertical, width, height, (float) Math.cos(angle));
                }
            }
            // Turning sheets on the second half: earlier pages lie on top.
            for (int i = allPages.size() - 1; i >= 0; i--) {
                SinglePage page = allPages.get(i);
                float angle = page.getAngle();
                if (page.index < firstLying && angle >= Math.PI / 2 && angle < Math.PI) {
                    drawTurning(canvas, textureOf(page.index), false, vertical, width, height, (float) -Math.cos(angle));
                }
            }
            if (host.hingeDrawable != null) {
                if (vertical) {
                    host.hingeDrawable.setBounds(0, height / 2, width, height / 2 + Math.max(1, host.hingeDrawable.getIntrinsicHeight()));
                } else {
                    host.hingeDrawable.setBounds(width / 2, 0, width / 2 + Math.max(1, host.hingeDrawable.getIntrinsicWidth()), height);
                }
                host.hingeDrawable.draw(canvas);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Draws half a page at the given fraction of its size, measured from the hinge.
     */
    private void drawHalf(Canvas canvas, FlippingBitmap bitmap, boolean firstHalf, boolean vertical, int width, int height, float scale) {
        if (bitmap == null) {
            return;
        }
        int bw = bitmap.width;
        int bh = bitmap.height;
        if (vertical) {
            float hinge = height / 2f;
            float extent = hinge * scale;
            if (firstHalf) {
                src.set(0, 0, bw, bh / 2);
                dst.set(0, hinge - extent, width, hinge);
            } else {
                src.set(0, bh / 2, bw, bh);
                dst.set(0, hinge, width, hinge + extent);
            }
        } else {
            float hinge = width / 2f;
            float extent = hinge * scale;
            if (firstHalf) {
                src.set(0, 0, bw / 2, bh);
                dst.set(hinge - extent, 0, hinge, height);
            } else {
                src.set(bw / 2, 0, bw, bh);
                dst.set(hinge, 0, hinge + extent, height);
            }
        }
        canvas.drawBitmap(bitmap.bitmap, src, dst, paint);
    }

    /**
     * A turning sheet: foreshortened by scale (1 flat, 0 edge-on) and darker the steeper it
     * stands, with the shadow drawable along its edge.
     */
    private void drawTurning(Canvas canvas, FlippingBitmap bitmap, boolean firstHalf, boolean vertical, int width, int height, float scale) {
        if (scale <= 0f) {
            return;
        }
        if (bitmap != null) {
            drawHalf(canvas, bitmap, firstHalf, vertical, width, height, scale);
        } else {
            shadePaint.setColor(Color.WHITE);
            canvas.drawRect(halfRect(firstHalf, vertical, width, height, scale), shadePaint);
        }
        RectF rect = halfRect(firstHalf, vertical, width, height, scale);
        shadePaint.setColor(Color.argb((int) (120 * (1f - scale)), 0, 0, 0));
        canvas.drawRect(rect, shadePaint);
        if (host.shadowDrawable != null) {
            host.shadowDrawable.setBounds((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
            host.shadowDrawable.setAlpha((int) (255 * (1f - scale)));
            host.shadowDrawable.draw(canvas);
        }
    }

    private RectF halfRect(boolean firstHalf, boolean vertical, int width, int height, float scale) {
        RectF rect = new RectF();
        if (vertical) {
            float hinge = height / 2f;
            rect.set(0, firstHalf ? hinge - hinge * scale : hinge, width, firstHalf ? hinge : hinge + hinge * scale);
        } else {
            float hinge = width / 2f;
            rect.set(firstHalf ? hinge - hinge * scale : hinge, 0, firstHalf ? hinge : hinge + hinge * scale, height);
        }
        return rect;
    }

    /**
     * Where the screenshots of the pages go when they are released: pooled ones back to their
     * pool.
     */
    public class TextureCache {
        public void freeTexture(FlippingBitmap texture) {
            ViewScreenshotCreator.release(texture);
        }

        /**
         * Frees every screenshot of the page; it then needs a new one before it is shown.
         */
        public void releaseTextures(SinglePage page) {
            if (page.texture != null) {
                freeTexture(page.texture);
                page.texture = null;
            }
            if (page.backTexture != null) {
                freeTexture(page.backTexture);
                page.backTexture = null;
            }
            page.hasTexture = false;
            page.hasBackTexture = false;
            page.needsTexture = true;
        }
    }

    /**
     * The view the frames are drawn on. The flip view draws it over its pages.
     */
    public static class RenderView extends View {
        private final OpenGLTransitionRenderer renderer;

        RenderView(Context context, OpenGLTransitionRenderer renderer) {
            super(context);
            this.renderer = renderer;
            setWillNotDraw(false);
        }

        /**
         * Frees released screenshots and schedules a frame.
         */
        public void requestRender() {
            if (AndroidUtil.mainHandler.getLooper().isCurrentThread()) {
                renderer.releaseRequestedPages();
                invalidate();
            } else {
                postInvalidate();
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            renderer.drawFrame(canvas);
        }
    }
}
