package flipboard.app.flipping;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import flipboard.toolbox.AndroidUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The flip engine, apart from the views it flips: it turns drags into flips of the renderer's
 * sheets, animates released sheets to rest, and tells the subclass when a flip is decided and
 * when it has finished. Subclasses supply the pages and their screenshots.
 */
public abstract class FlipTransitionBase extends ViewGroup {
    /**
     * Sheets hinged at the vertical middle line, turned sideways.
     */
    public static final int PAGE_MODE_HORIZONTAL = 0;
    /**
     * Sheets hinged at the horizontal middle line, turned upwards; used in portrait when portrait
     * flipping is allowed.
     */
    public static final int PAGE_MODE_VERTICAL = 1;
    /**
     * A released sheet past this fraction of its way completes the flip.
     */
    private static final float COMMIT_FRACTION = 0.5f;
    /**
     * Pulling a bookend this far asks for a refresh or for more pages.
     */
    private static final float OVER_FLIP_FRACTION = 0.35f;
    /**
     * Milliseconds a released sheet takes to turn half a circle.
     */
    private static final float HALF_TURN_MILLIS = 300f;
    /**
     * Delay between the sheets of a flip over several pages.
     */
    private static final int STAGGER_MILLIS = 60;

    protected final OpenGLTransitionRenderer renderer;
    protected final OpenGLTransitionRenderer.RenderView glView;
    final Drawable hingeDrawable;
    final Drawable shadowDrawable;
    private final boolean portraitFlipAllowed;
    public int currentViewIndex;
    protected boolean paused;
    /**
     * Flips running in this view, hops included.
     */
    protected final AtomicInteger activeFlips = new AtomicInteger();
    /**
     * Set once a flip is decided, until the flips have finished.
     */
    protected boolean flipCompleting;
    public int flipsPerformed;
    protected int furthestPageReached;
    protected long lastFlipTime;
    protected long lastInteractionTime;
    protected int pageMode;
    protected int viewWidth;
    protected int viewHeight;
    protected boolean refreshEnabled = true;
    /**
     * Section pages: flipping past the last page asks for more.
     */
    protected boolean sectionMode;

    private final List<Flip> runningFlips = new ArrayList<>();
    private final int touchSlop;
    private final int minFlingVelocity;
    private VelocityTracker velocityTracker;
    private float downX;
    private float downY;
    private Flip dragFlip;
    private boolean animating;
    private long lastStepTime;

    private final Runnable animator = new Runnable() {
        @Override
        public void run() {
            stepFlips();
        }
    };

    private final Runnable textureUpdate = new Runnable() {
        @Override
        public void run() {
            updateTextures();
        }
    };

    /**
     * A sheet being turned: by a drag until released, then animated to its target angle.
     */
    private static class Flip {
        final SinglePage page;
        final FlipUtil.Direction direction;
        boolean released;
        boolean committed;
        float targetAngle;
        long startTime;

        Flip(SinglePage page, FlipUtil.Direction direction) {
            this.page = page;
            this.direction = direction;
        }
    }

    /**
     * hingeDrawable is drawn along the middle line while flipping, shadowDrawable over turning
     * sheets.
     */
    public FlipTransitionBase(Context context, boolean portraitFlipAllowed, Drawable hingeDrawable, Drawable shadowDrawable) {
        super(context);
        this.portraitFlipAllowed = portraitFlipAllowed;
        this.hingeDrawable = hingeDrawable;
        this.shadowDrawable = shadowDrawable;
        ViewConfiguration configuration = ViewConfiguration.get(context);
        this.touchSlop = configuration.getScaledTouchSlop();
        this.minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
        this.renderer = new OpenGLTransitionRenderer(this);
        this.glView = renderer.view;
        addView(glView);
    }

    public abstract FlippingContainer getCurrentView();

    protected abstract FlippingContainer getNextView();

    protected abstract FlippingContainer getPreviousView();

    public abstract int getNumberOfPages();

    protected abstract int getDesiredNumberOfTextures();

    /**
     * A new screenshot of a page, or null.
     */
    public abstract FlippingBitmap getBitmapForPage(int index);

    /**
     * Whether the page needs a screenshot now.
     */
    protected abstract boolean isPageVisible(SinglePage page, int index);

    /**
     * Takes screenshots of the pages around the current one and releases those further away.
     */
    protected abstract void updateTextures();

    /**
     * The flip is decided: the current index moves one page in the direction.
     */
    public abstract void beginFlip(FlipUtil.Direction direction);

    /**
     * A decided flip has come to rest.
     */
    public abstract void onFlipFinished(FlipUtil.Direction direction);

    public OpenGLTransitionRenderer getRenderer() {
        return renderer;
    }

    public int getCurrentViewIndex() {
        return currentViewIndex;
    }

    public int getRunningFlips() {
        return activeFlips.get();
    }

    public boolean isFlipping() {
        return activeFlips.get() > 0;
    }

    public int getPageMode() {
        return pageMode;
    }

    /**
     * Whether a page can be pulled past the first or the last page, onto the bookends.
     */
    protected boolean allowOverflip() {
        return true;
    }

    /**
     * How far a drag must move before it turns a page.
     */
    protected int getCancelDistance() {
        return touchSlop;
    }

    /**
     * Overlapping flips let the user flip again while the last sheet is still turning.
     */
    protected boolean allowsOverlappingFlips() {
        return true;
    }

    /**
     * Turns the flip back from the first page into a refresh, or off.
     */
    public void setShouldHaveFlipToRefresh(boolean refreshEnabled) {
        this.refreshEnabled = refreshEnabled;
        if (renderer.startBookend != null) {
            renderer.startBookend.setRefreshEnabled(refreshEnabled);
        }
    }

    /**
     * The sheet a flip in the direction turns: the current page's going forward, the previous
     * page's going back. Past the ends these are the bookends.
     */
    protected SinglePage createFlipPage(FlipUtil.Direction which, float velocityInDesiredDirection, float distanceMovedInDesiredDirection, boolean flipSinglePageItem) {
        SinglePage page = renderer.getPage(which == FlipUtil.Direction.NEXT ? currentViewIndex : currentViewIndex - 1);
        return page == null || isPageFlipping(page) ? null : page;
    }

    /**
     * Starts turning a sheet, after making sure the pages it shows have screenshots. Returns null
     * when no flip can start.
     */
    public SinglePage startFlip(FlipUtil.Direction which, float velocityInDesiredDirection, float distanceMovedInDesiredDirection) {
        if (getNumberOfPages() == 0) {
            return null;
        }
        SinglePage page = createFlipPage(which, velocityInDesiredDirection, distanceMovedInDesiredDirection, false);
        if (page != null) {
            FlippingContainer current = getCurrentView();
            if (current != null && (current.needsRedraw || current.shouldInvalidateViewsBehindOnFlip)) {
                SinglePage currentPage = renderer.getPage(currentViewIndex);
                currentPage.setBitmap(getBitmapForPage(currentViewIndex));
                current.needsRedraw = false;
            } else {
                ensureTexture(currentViewIndex);
            }
            ensureTexture(which == FlipUtil.Direction.NEXT ? currentViewIndex + 1 : currentViewIndex - 1);
            activeFlips.incrementAndGet();
            lastFlipTime = System.currentTimeMillis();
            synchronized (runningFlips) {
                runningFlips.add(new Flip(page, which));
            }
            FlipUtil.flipStarted(this, which);
            renderer.requestRender();
        }
        return page;
    }

    private void ensureTexture(int index) {
        if (index >= 0 && index < getNumberOfPages()) {
            SinglePage page = renderer.getPage(index);
            page.releaseRequested = false;
            if (page.needsTexture) {
                page.setBitmap(getBitmapForPage(index));
            }
        }
    }

    /**
     * One flip has ended; when it was the last, the waiting tasks run and the view goes idle.
     */
    public void endFlip() {
        int left = activeFlips.decrementAndGet();
        if (left < 0) {
            activeFlips.set(0);
            return;
        }
        FlipUtil.flipEnded(this);
        if (left == 0) {
            flipCompleting = false;
            renderer.flipsFinished();
            onIdle();
        }
    }

    /**
     * The page is no longer turned by anything.
     */
    public void releasePage(SinglePage page) {
        synchronized (runningFlips) {
            for (int i = runningFlips.size() - 1; i >= 0; i--) {
                if (runningFlips.get(i).page == page) {
                    runningFlips.remove(i);
                }
            }
        }
        renderer.requestRender();
    }

    boolean isPageFlipping(SinglePage page) {
        synchronized (runningFlips) {
            for (Flip flip : runningFlips) {
                if (flip.page == page) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A page left the renderer: its flip goes on with the replacement, or ends.
     */
    void replaceFlipPage(SinglePage page, SinglePage replacement) {
        Flip ended = null;
        synchronized (runningFlips) {
            for (int i = 0; i < runningFlips.size(); i++) {
                Flip flip = runningFlips.get(i);
                if (flip.page == page) {
                    if (replacement != null) {
                        Flip moved = new Flip(replacement, flip.direction);
                        moved.released = flip.released;
                        moved.committed = flip.committed;
                        moved.targetAngle = flip.targetAngle;
                        moved.startTime = flip.startTime;
                        replacement.setAngle(page.getAngle());
                        runningFlips.set(i, moved);
                    } else {
                        ended = runningFlips.remove(i);
                    }
                    break;
                }
            }
        }
        if (ended != null) {
            endFlip();
        }
    }

    /**
     * Ends every flip at once: decided flips jump to where they were going, the others back to
     * where they started.
     */
    public void cancelFlips() {
        List<Flip> flips;
        synchronized (runningFlips) {
            flips = new ArrayList<>(runningFlips);
        }
        for (Flip flip : flips) {
            if (!flip.released && !flip.committed) {
                flip.targetAngle = restAngle(flip.direction);
            }
            flip.page.setAngle(flip.targetAngle);
            flip.page.hopping = false;
            finishFlip(flip);
        }
        dragFlip = null;
    }

    private static float restAngle(FlipUtil.Direction direction) {
        return direction == FlipUtil.Direction.NEXT ? (float) Math.PI : 0f;
    }

    /**
     * Shows the page at index. Animated, every sheet on the way turns, one shortly after the
     * other; otherwise the sheets are laid down at once.
     */
    public void goToPage(int index, boolean animate) {
        int count = getNumberOfPages();
        if (index < 0 || index >= count || index == currentViewIndex) {
            return;
        }
        if (!animate) {
            currentViewIndex = index;
            for (int i = 0; i < count; i++) {
                renderer.getPage(i).setAngle(i < index ? 0f : (float) Math.PI);
            }
            onPageIndexChanged(index);
            return;
        }
        FlipUtil.Direction direction = index > currentViewIndex ? FlipUtil.Direction.NEXT : FlipUtil.Direction.PREVIOUS;
        long now = SystemClock.uptimeMillis();
        int step = 0;
        while (currentViewIndex != index) {
            SinglePage page = startFlip(direction, 0f, 0f);
            if (page == null) {
                break;
            }
            Flip flip = findFlip(page);
            beginFlip(direction);
            flip.committed = true;
            flip.released = true;
            flip.targetAngle = direction == FlipUtil.Direction.NEXT ? 0f : (float) Math.PI;
            flip.startTime = now + step * STAGGER_MILLIS;
            step++;
        }
        startAnimating();
    }

    public void flipToFirstPage() {
        goToPage(0, true);
    }

    private Flip findFlip(SinglePage page) {
        synchronized (runningFlips) {
            for (Flip flip : runningFlips) {
                if (flip.page == page) {
                    return flip;
                }
            }
        }
        return null;
    }

    /**
     * Called when the current page changed through a flip or a jump.
     */
    protected void onPageIndexChanged(int pageIndex) {
        renderer.requestRender();
    }

    /**
     * Called once no flip runs any more: the end bookend leaves its loading state when pages were
     * added, and the screenshots are brought up to date.
     */
    public void onIdle() {
        TextPageLoadMore end = renderer.endBookend;
        if (end != null && end.loading && getNumberOfPages() > end.pagesWhenLoading) {
            end.setLoading(false, getNumberOfPages());
        }
        renderer.requestRender();
        if (!paused) {
            updateTextures();
        }
    }

    /**
     * The user flipped past the last page far enough to ask for more.
     */
    protected void onNeedLoadMore() {
        Log.d("flipping", "need more pages after " + getNumberOfPages());
    }

    /**
     * More pages were asked for; the end bookend says they are loading until they arrive.
     */
    public void onLoadMoreRequested() {
        if (renderer.endBookend != null) {
            renderer.endBookend.setLoading(true, getNumberOfPages());
        }
    }

    /**
     * The user flipped back from the first page far enough to refresh.
     */
    protected void onRefreshRequested() {
        Log.d("flipping", "refresh requested");
    }

    /**
     * A container got its content; its screenshot is taken soon.
     */
    public void onContainerReady() {
        AndroidUtil.mainHandler.removeCallbacks(textureUpdate);
        AndroidUtil.mainHandler.post(textureUpdate);
    }

    /**
     * Draws the resting page from its screenshot until the live page is ready, and brings the
     * screenshots up to date.
     */
    protected void resumeRendering() {
        renderer.renderingEnabled = true;
        glView.requestRender();
        onContainerReady();
    }

    public void dumpPages() {
        for (SinglePage page : renderer.allPages) {
            Log.i("flipping", "Sheet " + page.index + " angle: " + page.getAngle() + ", texture: " + page.hasTexture + (page.isBookend ? " (bookend)" : ""));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        viewWidth = r - l;
        viewHeight = b - t;
        pageMode = portraitFlipAllowed && viewHeight > viewWidth ? PAGE_MODE_VERTICAL : PAGE_MODE_HORIZONTAL;
        glView.layout(0, 0, viewWidth, viewHeight);
    }

    /**
     * The render view is drawn last, over the pages, whatever the drawing order of the others.
     */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        return child != glView && super.drawChild(canvas, child, drawingTime);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        super.drawChild(canvas, glView, getDrawingTime());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return handleTouch(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        handleTouch(event);
        return true;
    }

    /**
     * Returns true while a drag turns a sheet.
     */
    private boolean handleTouch(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        boolean vertical = pageMode == PAGE_MODE_VERTICAL;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragFlip = null;
                lastInteractionTime = SystemClock.elapsedRealtime();
                return false;
            case MotionEvent.ACTION_MOVE: {
                float along = vertical ? event.getY() - downY : event.getX() - downX;
                float across = vertical ? event.getX() - downX : event.getY() - downY;
                if (dragFlip == null) {
                    if (paused || Math.abs(along) <= getCancelDistance() || Math.abs(along) <= Math.abs(across)) {
                        return false;
                    }
                    FlipUtil.Direction direction = along < 0 ? FlipUtil.Direction.NEXT : FlipUtil.Direction.PREVIOUS;
                    if (!allowOverflip() && !hasPageInDirection(direction)) {
                        return false;
                    }
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocity = vertical ? velocityTracker.getYVelocity() : velocityTracker.getXVelocity();
                    SinglePage page = startFlip(direction, Math.abs(velocity), Math.abs(along));
                    if (page == null) {
                        return false;
                    }
                    dragFlip = findFlip(page);
                    ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (dragFlip != null) {
                    float progress = dragProgress(along);
                    dragFlip.page.setAngle(dragFlip.direction == FlipUtil.Direction.NEXT ? (float) (Math.PI * (1 - progress)) : (float) (Math.PI * progress));
                }
                return dragFlip != null;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                boolean dragging = dragFlip != null;
                if (dragging) {
                    float along = vertical ? event.getY() - downY : event.getX() - downX;
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocity = vertical ? velocityTracker.getYVelocity() : velocityTracker.getXVelocity();
                    release(dragFlip, dragProgress(along), velocity, event.getActionMasked() == MotionEvent.ACTION_CANCEL);
                    dragFlip = null;
                }
                velocityTracker.recycle();
                velocityTracker = null;
                return dragging;
            }
            default:
                return dragFlip != null;
        }
    }

    /**
     * A neighbouring container, or another page of the current child, lies in the direction.
     */
    private boolean hasPageInDirection(FlipUtil.Direction direction) {
        boolean next = direction == FlipUtil.Direction.NEXT;
        if ((next ? getNextView() : getPreviousView()) != null) {
            return true;
        }
        FlippingContainer current = getCurrentView();
        FlippableChild child = current != null ? current.flippableChild : null;
        return child != null && (next ? child.getCurrentPage() < child.getPageCount() - 1 : child.getCurrentPage() > 0);
    }

    /**
     * How far the drag has turned the sheet, from 0 to 1: a drag across the whole view turns it
     * over completely.
     */
    private float dragProgress(float along) {
        float size = pageMode == PAGE_MODE_VERTICAL ? viewHeight : viewWidth;
        if (size <= 0 || dragFlip == null) {
            return 0f;
        }
        float moved = dragFlip.direction == FlipUtil.Direction.NEXT ? -along : along;
        return Math.max(0f, Math.min(1f, moved / size));
    }

    /**
     * A released sheet completes its flip when it is past half way or flung onwards, and there
     * is a page to go to. A bookend pulled far enough asks for a refresh or for more pages.
     */
    private void release(Flip flip, float progress, float velocity, boolean cancelled) {
        boolean next = flip.direction == FlipUtil.Direction.NEXT;
        boolean flungOn = next ? velocity < -minFlingVelocity : velocity > minFlingVelocity;
        boolean flungBack = next ? velocity > minFlingVelocity : velocity < -minFlingVelocity;
        boolean hasTarget = next ? getNextView() != null : getPreviousView() != null;
        if (!cancelled && !flungBack && (progress > COMMIT_FRACTION || flungOn) && hasTarget) {
            beginFlip(flip.direction);
            flip.committed = true;
            flip.targetAngle = next ? 0f : (float) Math.PI;
        } else {
            flip.targetAngle = restAngle(flip.direction);
            if (!hasTarget && !cancelled && progress > OVER_FLIP_FRACTION) {
                if (next) {
                    TextPageLoadMore end = renderer.endBookend;
                    if (sectionMode && (end == null || !end.loading)) {
                        onNeedLoadMore();
                    }
                } else if (refreshEnabled) {
                    onRefreshRequested();
                }
            }
        }
        flip.released = true;
        flip.startTime = SystemClock.uptimeMillis();
        startAnimating();
    }

    private void startAnimating() {
        if (!animating) {
            animating = true;
            lastStepTime = SystemClock.uptimeMillis();
            AndroidUtil.mainHandler.post(animator);
        }
    }

    /**
     * Moves every released sheet towards its target; those that arrive finish their flip.
     */
    private void stepFlips() {
        long now = SystemClock.uptimeMillis();
        float turn = (float) (Math.PI * (now - lastStepTime) / HALF_TURN_MILLIS);
        lastStepTime = now;
        List<Flip> arrived = new ArrayList<>();
        boolean moving = false;
        synchronized (runningFlips) {
            for (Flip flip : runningFlips) {
                if (!flip.released || flip.page.hopping || now < flip.startTime) {
                    moving |= flip.released && now < flip.startTime;
                    continue;
                }
                float angle = flip.page.getAngle();
                if (Math.abs(flip.targetAngle - angle) <= turn) {
                    flip.page.setAngle(flip.targetAngle);
                    arrived.add(flip);
                } else {
                    flip.page.setAngle(angle + Math.signum(flip.targetAngle - angle) * turn);
                    moving = true;
                }
            }
        }
        renderer.requestRender();
        for (Flip flip : arrived) {
            finishFlip(flip);
        }
        if (moving) {
            AndroidUtil.mainHandler.postDelayed(animator, 16);
        } else {
            animating = false;
        }
    }

    private void finishFlip(Flip flip) {
        synchronized (runningFlips) {
            if (!runningFlips.remove(flip)) {
                return;
            }
        }
        if (flip.committed) {
            lastFlipTime = System.currentTimeMillis();
            onPageIndexChanged(currentViewIndex);
            onFlipFinished(flip.direction);
        }
        endFlip();
    }
}
