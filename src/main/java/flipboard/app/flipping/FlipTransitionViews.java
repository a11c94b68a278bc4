/*
 * A flip view that keeps an ordered list of FlippingContainer views, each paired with a SinglePage
 * in the OpenGL renderer, plus start and end bookend text pages created with the first container.
 * Adding and removing containers keeps container positions, their index fields, renderer pages and
 * allPages (offset by one for the start bookend) in step under the renderer lock. A flip is
 * prepared in createFlipPage, committed in beginFlip, which moves currentViewIndex and defers
 * visibility swaps to the renderer's runAfterFlip, and closed in onFlipFinished, which reshapes
 * the window of resident textures. Texture work is debounced: postTextureCheck and
 * postDelayedCheck schedule textureCheckRunnable, which runs updateTextures, and that calls
 * checkPageTexture nearest-first within a 12 ms budget. Progress is announced on eventBus, and
 * most mutators assert they run on the main thread.
 */
package flipboard.app.flipping;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import flipboard.toolbox.AndroidUtil;
import flipboard.toolbox.Format;
import flipboard.toolbox.JavaUtil;
import flipboard.toolbox.rx.RxBus;
import flipboard.toolbox.rx.SubscriberAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * FlipTransitionViews is the View based implementation of the FlipTransitionBase.
 */
public class FlipTransitionViews extends FlipTransitionBase {
    /**
     * Carries FLIP_STARTED, FLIP_WILL_COMPLETE, FLIP_FINISHED, FLIPS_IDLE and
     * FLIP_NEXT_TO_LOAD_MORE. createFlipPage also subscribes to it so it can remove placeholder
     * pages once flipping goes idle.
     */
    public final RxBus<FlipUtil.FlipEvent, FlipUtil.Message> eventBus;
    /**
     * One match-parent params object is shared by every container this view adds as a child.
     */
    final FrameLayout.LayoutParams containerLayoutParams;
    /**
     * Counts texture-check requests since the last pass. Only the request that moves it from zero
     * posts textureCheckRunnable. updateTextures clears it with compareAndSet, or reposts the
     * runnable if requests arrived during the pass.
     */
    final AtomicInteger pendingTextureChecks;
    public final int screenshotMode;
    /**
     * Position i matches renderer page i and allPages slot i+1, because slot 0 holds the start
     * bookend. Each container's index field is kept equal to its position.
     */
    protected final ArrayList<FlippingContainer> flippableViews;
    /**
     * Maximum number of textures we keep resident around the page
     */
    private final int maxTextures;
    private final FlipTransitionViews.TextureStats textureStats;
    private long lastHopTime;
    /**
     * Number of pages behind the current one that keep textures; maxTextures minus this value is
     * the reach ahead. onFlipFinished adjusts it.
     */
    private int texturesBehind = 1;
    private ViewTreeObserver.OnPreDrawListener preDrawListener;
    private FlipUtil.Direction lastFlipDirection;
    /**
     * When detached or paused no pass runs. The pending count is reset to zero so a later
     * postDelayedCheck can schedule a new check.
     */
    final Runnable textureCheckRunnable = new Runnable() {
        @Override
        public void run() {
            if (attached && !paused) {
                updateTextures();
            } else {
                pendingTextureChecks.set(0);
            }
        }
    };
    /**
     * Set in onAttachedToWindow and cleared in onDetachedFromWindow. textureCheckRunnable reads
     * it.
     */
    boolean attached;
    Runnable renderCheckRunnable;
    private final String refreshTitle;
    private final String refreshSubtitle;
    private final boolean endFlipped;
    private final String loadMoreSubtitle;
    private final String loadMoreTitle;
    private final Typeface typeface;
    private final int bookendStyle;
    private final int stripHeight;

    public FlipTransitionViews(Context c, FlipTransitionViews.Params params) {
        super(c, params.hasEdgeShadow, params.frontDrawable, params.backDrawable);
        this.eventBus = new RxBus<FlipUtil.FlipEvent, FlipUtil.Message>();
        this.containerLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        this.pendingTextureChecks = new AtomicInteger();
        this.textureStats = new FlipTransitionViews.TextureStats();
        this.screenshotMode = params.screenshotMode;
        this.bookendStyle = params.bookendStyle;
        this.refreshTitle = params.refreshTitle;
        this.refreshSubtitle = params.refreshSubtitle;
        this.endFlipped = params.endFlipped;
        this.loadMoreSubtitle = params.loadMoreSubtitle;
        this.loadMoreTitle = params.loadMoreTitle;
        this.typeface = params.typeface;
        this.stripHeight = params.height;
        this.flippableViews = new ArrayList();
        // This is evaluated once, while the constructor runs: 6 textures on API 16 and later,
        // otherwise 4.
        this.maxTextures = this.getDesiredNumberOfTextures();
        // Without this, getChildDrawingOrder below is not consulted when the children are drawn.
        this.setChildrenDrawingOrderEnabled(true);
        // Posted on every pre-draw while attached. It clears the renderer's renderingEnabled flag
        // once there are no containers or the current container reports loaded.
        this.renderCheckRunnable = new Runnable() {
            @Override
            public void run() {
                if (flippableViews.isEmpty() || flippableViews.get(currentViewIndex).loaded) {
                    renderer.renderingEnabled = false;
                }
            }
        };
    }

    /**
     * Walks up the parent chain to the nearest FlippingContainer, which may be v itself, and
     * returns its visible flag. It returns false when no ancestor is a FlippingContainer.
     */
    public static boolean isInVisibleContainer(View v) {
        boolean result;
        if (v instanceof FlippingContainer) {
            result = ((FlippingContainer) v).visible;
        } else {
            ViewParent parent = v.getParent();
            result = parent instanceof View && isInVisibleContainer((View) parent);
        }

        return result;
    }

    @Override
    protected int getDesiredNumberOfTextures() {
        return Build.VERSION.SDK_INT >= 16 ? 6 : 4;
    }

    public List<FlippingContainer> getFlippableViews() {
        return this.flippableViews;
    }

    @Override
    public FlippingContainer getCurrentView() {
        return this.getContainer(this.currentViewIndex);
    }

    @Override
    protected FlippingContainer getNextView() {
        return this.getContainer(this.currentViewIndex + 1);
    }

    @Override
    protected FlippingContainer getPreviousView() {
        return this.getContainer(this.currentViewIndex - 1);
    }

    /**
     * Bounds-checked lookup behind the current, next and previous accessors. For example,
     * getNextView on the last container and getPreviousView on the first both get null.
     */
    final FlippingContainer getContainer(int index) {
        return this.flippableViews != null && index < this.flippableViews.size() && index >= 0 ? this.flippableViews.get(index) : null;
    }

    /**
     * isPageVisible consults this, so an override that returns false limits textures to containers
     * marked forceTexture.
     */
    public boolean isFlipAllowed() {
        return true;
    }

    @Override
    protected final boolean isPageVisible(SinglePage page, int index) {
        boolean result;
        if (index >= 0 && index < this.getNumberOfPages()) {
            if (page.needsTexture) {
                result = true;
            } else {
                FlippingContainer fc = this.flippableViews.get(index);
                // With flips allowed, a page that already has a texture stays wanted only when its
                // container is marked needsRedraw or forceTexture. With flips disallowed, only
                // forceTexture keeps it.
                result = !this.isFlipAllowed() && !fc.forceTexture || index < 0 || index >= this.flippableViews.size() ? false : fc.needsRedraw || fc.forceTexture;
            }
        } else {
            result = false;
        }

        return result;
    }

    @Override
    public final FlippingBitmap getBitmapForPage(int index) {
        // The screenshot of the whole container comes from the ViewScreenshotCreator for this
        // screenshotMode. It returns null for an index outside the container list.
        return index >= 0 && index < this.flippableViews.size() ? ViewScreenshotCreator.getInstance(this.getContext(), this.screenshotMode).createBitmap(this.flippableViews.get(index)) : null;
    }

    @Override
    public int getNumberOfPages() {
        return this.flippableViews.size();
    }

    @Override
    public final void goToPage(final int index, final boolean animate) {
        // Hops to the main thread and drops the request unless both the current container and the
        // target exist. For a jump without animation, swapping container visibility and turning
        // rendering back on wait until the renderer runs its after-flip work.
        AndroidUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                final FlippingContainer current = FlipTransitionViews.this.getCurrentView();
                final FlippingContainer next = FlipTransitionViews.this.getContainer(index);
                if (current != null && next != null) {
                    FlipTransitionViews.super.goToPage(index, animate);
                    if (!animate) {
                        FlipTransitionViews.this.renderer.runAfterFlip(new Runnable() {
                            @Override
                            public void run() {
                                current.setVisible(false);
                                next.setVisible(true);
                                FlipTransitionViews.this.renderer.renderingEnabled = true;
                            }
                        });
                    }
                }

            }
        });
    }

    public final FlippingContainer addViewContainer(View child) {
        // A negative index tells addFlippableView to append at the end.
        return this.addFlippableView(-1, child != null ? new FlippableChildWrapper(child) : null, (FlippingContainer.ChildGenerator) null);
    }

    /**
     * Inserts a container and its renderer page at index; a negative or past-end index appends.
     * The current index shifts when the insert is at or before it, so the same content stays
     * current: with current 2, inserting at 1 makes current 3. The first insert also creates both
     * bookends, which addPage requires. Must run on the main thread.
     */
    public final synchronized FlippingContainer addFlippableView(int index, FlippableChild view, FlippingContainer.ChildGenerator childGenerator) {
        AndroidUtil.assertOnMainThread("addFlippableView");
        if (index >= 0 && index <= this.currentViewIndex && !this.flippableViews.isEmpty()) {
            ++this.currentViewIndex;
        }

        if (index < 0 || index > this.flippableViews.size()) {
            index = this.flippableViews.size();
        }

        boolean atEnd = index == this.flippableViews.size();
        FlippingContainer newHolder = new FlippingContainer(this.getContext(), view, childGenerator, index);
        // Only the very first container starts visible; later ones stay hidden until a flip or
        // index change shows them.
        newHolder.setVisible(this.flippableViews.isEmpty());
        this.flippableViews.add(index, newHolder);
        this.addView(newHolder, index, this.containerLayoutParams);
        // Containers after the insertion point move up one slot, so their index fields are
        // rewritten to match.
        if (!atEnd) {
            for (int which = index + 1; which < this.flippableViews.size(); ++which) {
                (this.flippableViews.get(which)).index = which;
            }
        }

        int r2;
        // Each updated container gets its signed distance from the current page (r2 -
        // currentViewIndex). An insert at or before the current page updates containers 0 through
        // index; otherwise it updates index through the end.
        if (index <= this.currentViewIndex) {
            for (r2 = 0; r2 <= index; ++r2) {
                FlipUtil.updateContainer(this.flippableViews.get(r2), !this.paused, r2 - this.currentViewIndex);
            }
        } else {
            for (r2 = index; r2 < this.flippableViews.size(); ++r2) {
                FlipUtil.updateContainer(this.flippableViews.get(r2), !this.paused, r2 - this.currentViewIndex);
            }
        }

        // If there are no pages yet, the start and end bookends have to be added first
        OpenGLTransitionRenderer f;
        if (this.renderer.pages.size() == 0) {
            TextPageRefresh startTextPage = new TextPageRefresh(this, this.renderer, this.refreshTitle, this.refreshSubtitle, this.bookendStyle, this.typeface, this.stripHeight);
            startTextPage.setRefreshEnabled(this.refreshEnabled);
            // Angle 0 puts the start bookend on the already-flipped side, like pages before the
            // current one in setCurrentViewIndex. The end bookend at π matches pages still ahead.
            startTextPage.setAngle(0.0F);

            f = this.renderer;
            f.lock("setStartBookEndPage");

            try {
                if (f.startBookend != null) {
                    f.allPages.remove(f.startBookend);
                }

                f.startBookend = startTextPage;
                // An index of -1 keeps regular pages numbered from 0 even though the start bookend
                // occupies allPages slot 0.
                startTextPage.index = -1;
                f.allPages.add(0, startTextPage);
                startTextPage.isBookend = true;
            } finally {
                f.unlock();
            }

            TextPageLoadMore endTextPage = new TextPageLoadMore(this, this.renderer, this.loadMoreTitle, this.loadMoreSubtitle, this.bookendStyle, this.typeface, this.stripHeight);
            endTextPage.setFlipped(this.endFlipped);
            endTextPage.setAngle((float) Math.PI);

            f = this.renderer;
            f.lock("setEndBookEndPage");

            try {
                if (f.endBookend != null) {
                    f.allPages.remove(f.endBookend);
                }

                f.endBookend = endTextPage;
                f.allPages.add(endTextPage);
                endTextPage.isBookend = true;
            } finally {
                f.unlock();
            }
        }

        SinglePage onscreenItem = new SinglePage(this, this.renderer);
        // The comparison uses the already-adjusted current index. With current 2 and an insert at
        // 2, current becomes 3, so the new page (index 2) starts flipped at angle 0. An insert
        // after the current page starts at π.
        if (index < this.currentViewIndex) {
            onscreenItem.setAngle(0.0F);
        } else {
            onscreenItem.setAngle((float) Math.PI);
        }

        // Before the first layout, width is 0 and the page is left unsized; onLayout sizes every
        // page later.
        if (this.getWidth() > 0) {
            onscreenItem.setSize(this.getPageMode(), this.getWidth(), this.getHeight(), this.getWidth(), this.getHeight(), 0.0F, 0.0F);
        }

        f = this.renderer;
        f.lock("addPage");

        try {
            if (f.startBookend == null || f.endBookend == null) {
                throw new RuntimeException("Set start and end bookend pages before adding regular pages");
            }

            onscreenItem.index = index;
            // Every allPages entry from slot index+1 to the end, end bookend included, is
            // incremented before the new page goes into that slot. For example, with pages A(0)
            // and B(1), inserting at 1 renumbers B to 2 and places the new page in slot 2 with
            // index 1.
            for (int i = index + 1; i < f.allPages.size(); i++)
                f.allPages.get(i).index++;
            f.pages.add(index, onscreenItem);
            f.allPages.add(index + 1, onscreenItem);

        } finally {
            f.unlock();
        }

        return newHolder;
    }

    /**
     * Searches from the last container back for one whose child is v, so the last match wins. If
     * none matches, it only logs a warning.
     */
    public final synchronized void removeFlippable(View v) {
        boolean found = false;
        int i = this.flippableViews.size() - 1;

        while (i >= 0 && !found) {
            if ((this.flippableViews.get(i)).getChild() == v) {
                found = true;
            } else {
                --i;
            }
        }

        if (i >= 0) {
            this.removeFlippableAt(i);
        } else {
            Log.w("flipping", Format.format("Can't find view %s in Flipping container while trying to remove it", v));
        }

    }

    /**
     * Removing the current container shows the next one, which then takes over the same index. If
     * the current one is last, the previous container becomes current instead. Removing a
     * container before the current one lowers currentViewIndex by one.
     */
    public final synchronized void removeFlippableAt(int index) {
        AndroidUtil.assertOnMainThread("removeFlippableView");
        FlippingContainer holder = this.flippableViews.get(index);
        if (index == this.currentViewIndex) {
            FlippingContainer toMakeCurrent = null;
            if (this.flippableViews.size() > this.currentViewIndex + 1) {
                toMakeCurrent = this.flippableViews.get(this.currentViewIndex + 1);
            } else if (this.currentViewIndex > 0) {
                --this.currentViewIndex;
                toMakeCurrent = this.flippableViews.get(this.currentViewIndex);
                // The previous page is now the current page, so it is turned back to π, the
                // unflipped angle that setCurrentViewIndex gives the current page.
                this.renderer.getPage(this.currentViewIndex).setAngle((float) Math.PI);
            }

            if (toMakeCurrent != null) {
                toMakeCurrent.setVisible(true);
            } else {
                Log.w("flipping", "We're removing the only flippable view, that could be bad");
            }
        } else if (index < this.currentViewIndex) {
            --this.currentViewIndex;
        }

        this.flippableViews.remove(holder);
        this.removeView(holder);
        holder.removeAllViews();

        OpenGLTransitionRenderer f = this.renderer;
        f.lock("removePage");

        try {
            // The page's textures are freed while the lock is held, before swapPage and before
            // allPages is renumbered.
            SinglePage removed = f.pages.remove(index);
            if (removed.hasTexture) {
                if (removed.hasBackTexture) {
                    f.textureCache.freeTexture(removed.backTexture);
                }
                f.textureCache.releaseTextures(removed);
            }

            f.swapPage((SinglePage) null, removed, true);
            // The page sits in allPages slot index+1 because of the start bookend. Every later
            // entry, end bookend included, drops its index by one.
            f.allPages.remove(index + 1);
            for (int i = index + 1; i < f.allPages.size(); i++)
                f.allPages.get(i).index--;
        } finally {
            f.unlock();
        }

        for (int i = index; i < this.flippableViews.size(); ++i) {
            (this.flippableViews.get(i)).index = i;
        }

        // Only containers from index on are updated with their new distances; earlier ones keep
        // their previous state.
        for (int i = index; i < this.flippableViews.size(); ++i) {
            FlipUtil.updateContainer(this.flippableViews.get(i), !this.paused, i - this.currentViewIndex);
        }

    }

    /**
     * Puts a new container around childView at position 0, keeping the old container's visibility,
     * and detaches the old container's views. The renderer page list is not touched, and the
     * container is added to the ViewGroup without an index. If there are no containers, it only
     * logs.
     */
    public final void replaceFirstFlippable(FlippableChild childView) {
        AndroidUtil.assertOnMainThread("swapFlippableView");
        if (this.flippableViews.size() > 0) {
            FlippingContainer newHolder = new FlippingContainer(this.getContext(), childView, null, 0);
            FlippingContainer oldHolder = this.flippableViews.get(0);
            newHolder.setVisible(oldHolder.visible);
            this.flippableViews.remove(0);
            this.flippableViews.add(0, newHolder);
            this.removeView(oldHolder);
            oldHolder.removeAllViews();
            this.addView(newHolder);

        } else {
            Log.w("flipping", Format.format("Invalid index (%s) to swap for child (%s)", 0, childView.getClass()));
        }

    }

    @Override
    public final void beginFlip(final FlipUtil.Direction which) {
        // A NEXT flip on the last container or a PREVIOUS flip on the first is rejected and
        // logged.
        if ((which != FlipUtil.Direction.NEXT || this.currentViewIndex < this.flippableViews.size() - 1) && (which != FlipUtil.Direction.PREVIOUS || this.currentViewIndex != 0)) {
            int newIndex = 0;
            boolean newIndexInSubview = false;
            final FlippingContainer container = this.flippableViews.get(this.currentViewIndex);

            // currentViewIndex changes while the renderer lock is held, so other code that takes
            // the same lock sees a consistent index.
            this.renderer.lock("flipWillComplete");
            // A child with several internal pages takes the flip itself. At sub-page 1 of 3, NEXT
            // aims at sub-page 2 and currentViewIndex stays put. Only at its first or last
            // sub-page does the flip move to another container.
            if (container.flippableChild != null && container.flippableChild.getPageCount() > 1) {
                newIndex = container.flippableChild.getCurrentPage();
                if (which == FlipUtil.Direction.NEXT && newIndex < container.flippableChild.getPageCount() - 1) {
                    newIndex++;
                    newIndexInSubview = true;
                } else if (which == FlipUtil.Direction.PREVIOUS && newIndex > 0) {
                    newIndex--;
                    newIndexInSubview = true;
                }
            }

            try {
                if (!newIndexInSubview) {
                    this.currentViewIndex += (which == FlipUtil.Direction.NEXT ? 1 : -1);
                }
            } finally {
                this.renderer.unlock();
            }

            final FlippingContainer validContainer = this.flippableViews.get(this.currentViewIndex);

            final int tempIndex = newIndex;
            final boolean finalIsInContainerSubView = newIndexInSubview;

            if (newIndexInSubview) {
                // The child learns its upcoming sub-page now; the actual setCurrentPage waits
                // until the flip finishes.
                container.flippableChild.setNextViewIndex(tempIndex);
            }
            // Visibility and focus change only after the renderer finishes the flip animation, so
            // the outgoing view stays shown while the flip is drawn.
            this.renderer.runAfterFlip(new Runnable() {
                @Override
                public void run() {
                    if (finalIsInContainerSubView) {
                        container.flippableChild.setCurrentPage(tempIndex);
                    } else {
                        container.setVisible(false);
                        validContainer.setVisible(true);
                        validContainer.requestFocus();
                    }

                    FlipTransitionViews.this.renderer.renderingEnabled = true;
                }
            });
            this.glView.requestRender();
            this.flipCompleting = true;
            this.eventBus.post(FlipUtil.FlipEvent.create(this, FlipUtil.Message.FLIP_WILL_COMPLETE, which));
            FlipUtil.notifyFlipWillComplete(this, which);
        } else {
            Log.e("flipping", "flipWillComplete was called when we were already at the beginning or end. Ignoring");
        }

    }

    /**
     * FLIPS_IDLE is posted from the calling thread, but the containers are updated on the main
     * thread.
     */
    @Override
    public void onIdle() {
        super.onIdle();
        this.eventBus.post(FlipUtil.FlipEvent.create(this, FlipUtil.Message.FLIPS_IDLE, null));
        AndroidUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                FlipTransitionViews.this.updateAllContainers();
            }
        });
    }

    @Override
    protected final void onNeedLoadMore() {
        super.onNeedLoadMore();
        this.eventBus.post(FlipUtil.FlipEvent.create(this, FlipUtil.Message.FLIP_NEXT_TO_LOAD_MORE, null));
    }

    @Override
    public void onFlipFinished(FlipUtil.Direction direction) {
        ++this.flipsPerformed;
        // Stored as a count (index plus one), so reaching container 0 records 1.
        this.furthestPageReached = Math.max(this.furthestPageReached, this.currentViewIndex + 1);
        // Repeating a direction shifts the window by 3, and a change of direction shifts it by 1.
        // With maxTextures 6 and texturesBehind 1, a first NEXT gives min(5,2)=2. A second NEXT
        // gives max(2,-1)=2, a following PREVIOUS gives max(1,1)=1, and another PREVIOUS gives
        // min(4,4)=4.
        if (this.lastFlipDirection == direction) {
            if (direction == FlipUtil.Direction.NEXT) {
                this.texturesBehind = Math.max(2, this.texturesBehind - 3);
            } else {
                this.texturesBehind = Math.min(this.maxTextures - 2, this.texturesBehind + 3);
            }
        } else {
            switch (direction) {
                case NEXT:
                    this.texturesBehind = Math.min(this.maxTextures - 1, this.texturesBehind + 1);
                    break;
                case PREVIOUS:
                    this.texturesBehind = Math.max(1, this.texturesBehind - 1);
            }

            this.lastFlipDirection = direction;
        }

        this.eventBus.post(FlipUtil.FlipEvent.create(this, FlipUtil.Message.FLIP_FINISHED, direction));
    }

    public final View getChildViewAt(int index) {
        // Returns the container's first child, which is the wrapped content view, or null for an
        // index outside the list.
        return index >= 0 && index < this.flippableViews.size() ? (this.flippableViews.get(index)).getChildAt(0) : null;
    }

    /**
     * Marks every regular page for texture release and requests a render while holding the lock,
     * then drops the pre-draw listener that onAttachedToWindow installed.
     */
    @Override
    public void onDetachedFromWindow() {
        this.attached = false;
        super.onDetachedFromWindow();
        this.renderer.lock("clearTextures");

        try {
            for (int i = 0; i < this.flippableViews.size(); ++i) {
                this.renderer.getPage(i).releaseRequested = true;
            }
            this.glView.requestRender();
        } finally {
            this.renderer.unlock();
        }

        if (this.preDrawListener != null) {
            this.getViewTreeObserver().removeOnPreDrawListener(this.preDrawListener);
            this.preDrawListener = null;
        }

    }

    @Override
    public void onAttachedToWindow() {
        this.attached = true;
        super.onAttachedToWindow();
        this.resumeRendering();
        // A fresh listener is installed on each attach and kept in preDrawListener so detach can
        // remove it. It posts renderCheckRunnable on every frame.
        this.preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                AndroidUtil.mainHandler.post(renderCheckRunnable);
                return true;
            }
        };
        this.getViewTreeObserver().addOnPreDrawListener(this.preDrawListener);
    }

    public final void postTextureCheck() {
        if (!this.paused) {
            // The delay counts down from 350 ms after the last flip, with a 100 ms floor. A check
            // requested 100 ms after a flip waits 250 ms; one requested 300 ms after waits 100 ms.
            this.postDelayedCheck((int) Math.max(350L - (System.currentTimeMillis() - this.lastFlipTime), 100L));
        }
    }

    public final void postDelayedCheck(int millis) {
        // Only the first request since the counter was last cleared posts the runnable; later
        // requests are merged into that pass.
        if (this.pendingTextureChecks.getAndIncrement() == 0) {
            AndroidUtil.mainHandler.postDelayed(this.textureCheckRunnable, (long) millis);
        }
    }

    /**
     * Decides whether the page at index needs a new screenshot now, must wait, or is fine as is,
     * and records the outcome in stats. Captures happen only on the main thread and only when no
     * flip is active, either here or through FlipUtil.
     */
    private void checkPageTexture(int index, FlipTransitionViews.TextureStats stats) {
        if (index >= 0 && index < this.flippableViews.size()) {
            SinglePage onscreenItem = this.renderer.getPage(index);
            FlippingContainer container = this.flippableViews.get(index);
            int numPagesAway = index > this.currentViewIndex ? index - this.currentViewIndex : this.currentViewIndex - index;
            // The grace periods grow with distance from the current page. At 2 pages away, a
            // redraw request waits 160 ms and a refresh request 310 ms before the page is
            // recaptured.
            int loadTime = numPagesAway * 30 + 100;
            boolean refreshing = container.needsRefresh && stats.startTime - container.refreshRequestTime < (long) (numPagesAway * 30 + 250);
            boolean cached = container.needsRedraw && stats.startTime - container.redrawRequestTime < (long) loadTime;
            // The page is in the active window again, so any release updateTextures requested
            // earlier is cancelled.
            onscreenItem.releaseRequested = false;
            // A page that has a texture is recaptured only when it needs a refresh and the refresh
            // is no longer recent. Such a page counts as stale unless it is over budget, in which
            // case it is deferred.
            if (!onscreenItem.needsTexture) {
                if (!container.needsRefresh) {
                    return;
                }

                if (refreshing) {
                    ++stats.recentRefreshes;
                    if (cached) {
                        ++stats.recentRedraws;
                    }

                    return;
                }

                if (stats.overBudget) {
                    ++stats.deferred;
                    return;
                }

                ++stats.staleTextures;
            } else {
                // A page that needs a texture, other than the current one, waits while a redraw is
                // recent, or a refresh is recent with no redraw pending. The current page is never
                // held back this way.
                if (numPagesAway > 0 && (cached || !container.needsRedraw && refreshing)) {
                    ++stats.deferred;
                    return;
                }

                if (stats.overBudget) {
                    ++stats.deferred;
                    return;
                }

                ++stats.missingTextures;
            }

            AndroidUtil.assertOnMainThread("FlipTransitionViews:checkPageTexture");
            // A capture during a flip is deferred, as is a null screenshot. Both cases keep the
            // flags set, so the follow-up pass tries again.
            if (this.activeFlips.get() == 0 && FlipUtil.getActiveFlipCount() == 0) {
                FlippingBitmap bitmap = ViewScreenshotCreator.getInstance(this.getContext(), this.screenshotMode).createBitmap(container);
                if (bitmap != null) {
                    onscreenItem.setBitmap(bitmap);
                    container.needsRedraw = false;
                    container.needsRefresh = false;
                } else {
                    ++stats.deferred;
                }
            } else {
                ++stats.deferred;
            }

            // The deadline is checked after the capture, so each pass captures at least one page
            // before the budget can stop it.
            if (!stats.overBudget) {
                stats.overBudget = System.currentTimeMillis() > stats.deadline;
            }

        }
    }

    @Override
    protected void updateTextures() {
        if (!this.paused) {
            long startTime = System.currentTimeMillis();
            FlipTransitionViews.TextureStats stats = this.textureStats;
            int startingPostCount = this.pendingTextureChecks.get();
            stats.startTime = System.currentTimeMillis();
            // Time budget for creating textures in this pass
            stats.deadline = stats.startTime + 12L;
            stats.released = 0;
            stats.deferred = 0;
            stats.recentRedraws = 0;
            stats.recentRefreshes = 0;
            stats.staleTextures = 0;
            stats.missingTextures = 0;
            stats.overBudget = false;
            int numCurrentDynamicPages = this.flippableViews.size();
            if (!this.isFlipping()) {
                int pagesBehind = this.texturesBehind;

                SinglePage onscreenItem;
                // Pages more than texturesBehind before the current one are released. With current
                // 5 and texturesBehind 2, the loop starts at 2 and marks pages 2, 1 and 0.
                for (int i = this.currentViewIndex - pagesBehind - 1; i >= 0; --i) {
                    onscreenItem = this.renderer.getPage(i);
                    if (!onscreenItem.needsTexture && !onscreenItem.releaseRequested) {
                        onscreenItem.releaseRequested = true;
                        ++stats.released;
                    }
                }

                // With maxTextures 6 and texturesBehind 2, four pages ahead are kept. For current
                // 5, release starts at page 10.
                int pagesAhead = this.maxTextures - pagesBehind;

                for (int i = this.currentViewIndex + pagesAhead + 1; i < numCurrentDynamicPages; ++i) {
                    onscreenItem = this.renderer.getPage(i);
                    if (!onscreenItem.needsTexture && !onscreenItem.releaseRequested) {
                        onscreenItem.releaseRequested = true;
                        ++stats.released;
                    }
                }

                if (this.activeFlips.get() <= 0) {
                    // tryLock keeps this main-thread pass from waiting on the renderer. If the
                    // lock is busy or screenshots are not ready, the pass retries in 50 ms.
                    if (ViewScreenshotCreator.getInstance(this.getContext(), this.screenshotMode).isReady() && this.renderer.tryLock("checkTextures")) {
                        try {
                            // Pages are checked outward from the current one, each step ahead
                            // before the step behind, so the 12 ms budget goes to the closest
                            // pages first.
                            this.checkPageTexture(this.currentViewIndex, stats);

                            int maxDistance = Math.max(pagesBehind, pagesAhead);

                            for (int j = 1; j <= maxDistance; ++j) {
                                if (j <= pagesAhead) {
                                    this.checkPageTexture(this.currentViewIndex + j, stats);
                                }

                                if (j <= pagesBehind) {
                                    this.checkPageTexture(this.currentViewIndex - j, stats);
                                }
                            }

                            // Check again later while textures are pending or more checks were requested meanwhile
                            if (this.activeFlips.get() == 0
                                    && (stats.deferred + stats.recentRefreshes + stats.recentRedraws > 0
                                    || !this.pendingTextureChecks.compareAndSet(startingPostCount, 0))) {
                                AndroidUtil.postOnMainThread(50, this.textureCheckRunnable);
                            }
                        } finally {
                            this.renderer.unlock();
                        }
                    } else {
                        AndroidUtil.postOnMainThread(50, this.textureCheckRunnable);
                    }
                }
            }
        }
    }

    @Override
    protected final void onPageIndexChanged(int pageIndex) {
        // The page is now current, so its container's pending redraw and refresh marks are dropped
        // before the base class handles the change.
        FlippingContainer container = this.flippableViews.get(pageIndex);
        container.needsRedraw = false;
        container.needsRefresh = false;
        super.onPageIndexChanged(pageIndex);
    }

    public synchronized void setCurrentViewIndex(int index) {
        AndroidUtil.assertOnMainThread("setCurrentViewIndex");
        // An out-of-range index is clamped and logged rather than rejected.
        int clamped = JavaUtil.clamp(index, this.flippableViews.size() - 1);
        if (clamped != index) {
            Log.w("flipping", Format.format("Invalid index set in SetCurrentViewIndex (%s). Valid range = 0 - %s. Clamped to %s", index, this.flippableViews.size() - 1, clamped));
        }

        // Pages before the new index are laid flat at angle 0 and the rest set to π. A jump to 4
        // sets pages 0–3 to 0 and page 4 onward to π, then every container is updated and
        // listeners are notified.
        if (clamped != this.currentViewIndex) {
            (this.flippableViews.get(clamped)).setVisible(true);
            if (this.currentViewIndex >= 0 && this.currentViewIndex < this.flippableViews.size()) {
                (this.flippableViews.get(this.currentViewIndex)).setVisible(false);
            }

            this.currentViewIndex = clamped;

            for (int r2 = 0; r2 < clamped; ++r2) {
                this.renderer.getPage(r2).setAngle(0.0F);
            }

            for (int r3 = clamped; r3 < this.flippableViews.size(); ++r3) {
                this.renderer.getPage(r3).setAngle((float) Math.PI);
            }

            this.updateAllContainers();
            FlipUtil.notifyIndexChanged(this);
        }

    }

    public final void updateAllContainers() {
        // Each container gets its signed distance from the current page, negative for pages behind
        // it.
        for (int i = this.flippableViews.size() - 1; i >= 0; --i) {
            FlipUtil.updateContainer(this.flippableViews.get(i), !this.paused, i - this.currentViewIndex);
        }

    }

    /**
     * Marks the screenshots of the containers from index on as out of date, so they are taken
     * again.
     */
    public final void refreshViewsFrom(int index) {
        // refreshRequestTime gives checkPageTexture its grace period of distance*30+250 ms before
        // recapturing. contentChanged is cleared at the same time.
        long now = System.currentTimeMillis();
        for (int i = Math.max(0, index); i < this.flippableViews.size(); ++i) {
            FlippingContainer container = this.flippableViews.get(i);
            container.contentChanged = false;
            container.needsRefresh = true;
            container.refreshRequestTime = now;
        }
        this.postTextureCheck();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        long startTime = System.currentTimeMillis();
        this.setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        // The GL view is remeasured only when the specs give it a new size, but every container is
        // measured on each pass.
        if (this.glView.getMeasuredWidth() != MeasureSpec.getSize(widthMeasureSpec) || this.glView.getMeasuredHeight() != MeasureSpec.getSize(heightMeasureSpec)) {
            this.glView.measure(widthMeasureSpec, heightMeasureSpec);
        }

        for (View container : this.flippableViews) {
            container.measure(widthMeasureSpec, heightMeasureSpec);
        }

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        long startTime = System.currentTimeMillis();
        super.onLayout(changed, l, t, r, b);
        // Containers are laid out at full size, and the pages and both bookends are sized from
        // viewWidth and viewHeight. The early return still runs the finally block, so the lock is
        // always released. With no containers, nothing is sized.
        this.renderer.lock("onLayout");

        try {
            if (this.flippableViews.size() > 0) {
                int requestedWidth = r - l;
                int requestedHeight = b - t;

                int i;
                for (i = this.flippableViews.size() - 1; i >= 0; --i) {
                    ViewGroup temp = this.flippableViews.get(i);
                    temp.layout(0, 0, requestedWidth, requestedHeight);

                    SinglePage currPage = this.renderer.getPage(i);
                    currPage.setSize(this.pageMode, this.viewWidth, this.viewHeight, this.viewWidth, this.viewHeight, 0.0F, 0.0F);
                }

                this.renderer.startBookend.setSize(this.pageMode, this.viewWidth, this.viewHeight, this.viewWidth, this.viewHeight, 0.0F, 0.0F);
                this.renderer.endBookend.setSize(this.pageMode, this.viewWidth, this.viewHeight, this.viewWidth, this.viewHeight, 0.0F, 0.0F);
                return;
            }
        } finally {
            this.renderer.unlock();
        }

    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // The drawing order is rotated by currentViewIndex. With childCount 5 and current 2,
        // drawing positions 0 to 4 map to children 2, 3, 4, 0 and 1.
        return (this.currentViewIndex + i) % childCount;
    }

    @Override
    protected final SinglePage createFlipPage(FlipUtil.Direction which, float velocityInDesiredDirection, float distanceMovedInDesiredDirection, boolean flipSinglePageItem) {
        SinglePage page;
        // It returns null without flipping when there are no containers, or when a flip is active
        // and overlapping flips are not allowed.
        if ((this.allowsOverlappingFlips() || this.activeFlips.get() <= 0) && !this.flippableViews.isEmpty()) {
            boolean validForAdjustment = false;
            boolean fakeAdded = false;
            int adjustedIndex = 0;
            FlippableChild currentPage = (this.flippableViews.get(this.currentViewIndex)).flippableChild;

            // For a child with several pages, the sub-page being flipped to is drawn onto the
            // neighbouring page's texture, so the flip shows the child's next or previous
            // sub-page.
            if (currentPage != null && currentPage.getPageCount() > 1) {
                adjustedIndex = currentPage.getCurrentPage();
                if (which == FlipUtil.Direction.NEXT && adjustedIndex < currentPage.getPageCount() - 1) {
                    validForAdjustment = true;
                    ++adjustedIndex;
                } else if (which == FlipUtil.Direction.PREVIOUS && adjustedIndex > 0) {
                    validForAdjustment = true;
                    --adjustedIndex;
                }

                if (validForAdjustment) {
                    int dropIndex;
                    // Flipping within the current child; a placeholder page is added when there is no neighbour to draw on
                    switch (which) {
                        case NEXT:
                            dropIndex = this.currentViewIndex + 1;
                            if (dropIndex == this.flippableViews.size()) {
                                View fakeView = new View(this.getContext());
                                fakeView.setTag("fake");
                                this.addViewContainer(fakeView);
                                fakeAdded = true;
                            }

                            this.renderer.getPage(this.currentViewIndex - 1).setAngle(0.0F);
                            break;
                        case PREVIOUS:
                            int previousIndex = this.currentViewIndex - 1;
                            dropIndex = Math.max(0, previousIndex);
                            if (previousIndex != dropIndex) {
                                View fakeView = new View(this.getContext());
                                fakeView.setTag("fake");
                                // Inserting at 0 makes addFlippableView raise currentViewIndex by
                                // one. dropIndex 0 then names the placeholder, and the next line
                                // uses the shifted current index.
                                this.addFlippableView(0, new FlippableChildWrapper(fakeView), null);
                                fakeAdded = true;
                            }

                            this.renderer.getPage(this.currentViewIndex).setAngle((float) Math.PI);
                            break;
                        default:
                            dropIndex = this.currentViewIndex - 1;
                    }

                    // The sub-page goes into a fresh bitmap from the screenshot creator. The
                    // container's flags are cleared so the texture check does not replace that
                    // bitmap with a normal screenshot.
                    if (dropIndex < this.flippableViews.size()) {
                        SinglePage newPage = this.renderer.getPage(dropIndex);
                        FlippingBitmap currentBitmap = ViewScreenshotCreator.getInstance(this.getContext(), this.screenshotMode).obtainBitmap();
                        currentBitmap.drawChildPage(currentPage, adjustedIndex);
                        newPage.setBitmap(currentBitmap);
                        (this.flippableViews.get(dropIndex)).needsRedraw = false;
                        (this.flippableViews.get(dropIndex)).needsRefresh = false;
                    }
                }
            }

            if (!validForAdjustment) {
                int targetIndex;
                switch (which) {
                    case NEXT:
                        targetIndex = this.currentViewIndex + 1;
                        break;
                    case PREVIOUS:
                        targetIndex = this.currentViewIndex - 1;
                        break;
                    default:
                        targetIndex = this.currentViewIndex - 1;
                }

                SinglePage newPage = this.renderer.getPage(targetIndex);
                // When the current child has several pages and the neighbour exists, the neighbour
                // is drawn at its own current sub-page instead of being screenshotted whole.
                if (currentPage != null && currentPage.getPageCount() > 1 && targetIndex < this.flippableViews.size() && targetIndex >= 0) {
                    FlippingContainer container = this.flippableViews.get(targetIndex);
                    // The tag is compared by reference, which matches because setTag received the
                    // same interned string literal. A placeholder neighbour refuses the flip with
                    // haptic feedback.
                    if (container.getChild() != null && container.getChild().getTag() == "fake") {
                        this.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                        return null;
                    }

                    FlippingBitmap bitmap = ViewScreenshotCreator.getInstance(this.getContext(), this.screenshotMode).obtainBitmap();
                    bitmap.drawChildPage(container.flippableChild, container.flippableChild.getCurrentPage());
                    newPage.setBitmap(bitmap);
                    container.needsRedraw = false;
                    container.needsRefresh = false;
                }
            }

            page = super.createFlipPage(which, velocityInDesiredDirection, distanceMovedInDesiredDirection, flipSinglePageItem);
            if (fakeAdded) {
                // Remove the placeholder page once flipping has gone idle
                Observable<FlipUtil.FlipEvent> idleEvents = this.eventBus.events(new FlipUtil.Message[]{FlipUtil.Message.FLIPS_IDLE}).observeOn(AndroidSchedulers.mainThread());

                idleEvents.subscribe(new SubscriberAdapter() {
                    @Override
                    public void onNext(Object flipEvent) {
                        View view = findViewWithTag("fake");
                        removeFlippable(view);
                        // Unsubscribing after the first idle event means each subscription removes
                        // a placeholder only once.
                        this.unsubscribe();
                    }
                });
            }

            this.eventBus.post(FlipUtil.FlipEvent.create(this, FlipUtil.Message.FLIP_STARTED, which));
        } else {
            page = null;
        }

        return page;
    }

    /**
     * A call within duration ms of the last hop returns null. Otherwise the current and next pages
     * get textures if they lack them, a NEXT flip starts, and a HopTask animates a lift and fall
     * back. The task is also returned so the caller can cancel it.
     */
    public final FlipTransitionViews.HopTask startHop(final float startAngle, final int duration) {
        FlipTransitionViews.HopTask task = null;
        this.lastInteractionTime = SystemClock.elapsedRealtime();
        long now = System.currentTimeMillis();
        if (now - this.lastHopTime >= (long) duration) {
            this.lastHopTime = now;
            int currentIndex = this.getCurrentViewIndex();
            if (this.renderer.getPage(currentIndex).needsTexture) {
                this.renderer.getPage(currentIndex).setBitmap(this.getBitmapForPage(currentIndex));
            }

            if (this.renderer.getPage(currentIndex + 1).needsTexture) {
                this.renderer.getPage(currentIndex + 1).setBitmap(this.getBitmapForPage(currentIndex + 1));
            }

            final SinglePage page = this.startFlip(FlipUtil.Direction.NEXT, 0.0F, 0.0F);
            if (page != null) {
                page.hopping = true;
                task = new FlipTransitionViews.HopTask(this) {
                    // Velocity runs linearly from -sqrt(startAngle) to +sqrt(startAngle) over
                    // duration, and the angle is π minus (startAngle - velocity²) degrees. With
                    // startAngle 20 and duration 400, the page starts at π, rises to π - 20°
                    // (about 2.79 rad) at 200 ms, and returns to π at 400 ms.
                    private final float startVelocity = (float) (Math.sqrt((double) (4.0F * startAngle)) / -2.0D);
                    private final float acceleration = this.startVelocity * -2.0F / (float) duration;
                    private final long startTime = System.currentTimeMillis();
                    private float currentVelocity;

                    @Override
                    public void run() {
                        if (!this.cancelled) {
                            long elapsed = System.currentTimeMillis() - this.startTime;
                            this.currentVelocity = this.startVelocity + (float) elapsed * this.acceleration;
                            float angle = (float) (3.141592653589793D - (-1.0D * Math.pow((double) this.currentVelocity, 2.0D) + startAngle) / 57.295780181884766D);
                            page.setAngle(angle);
                            // The task reposts itself every 10 ms until elapsed passes duration.
                            // It then ends the flip, lays the page back at π, and releases it.
                            if (elapsed <= (long) duration || this.cancelled) {
                                AndroidUtil.postOnMainThread(10, (Runnable) this);
                            } else {
                                this.owner.endFlip();
                                page.setAngle((float) Math.PI);
                                page.hopping = false;
                                page.hasTexture = false;
                                this.owner.releasePage(page);
                            }
                        }

                    }
                };
                AndroidUtil.postOnMainThread(10, (Runnable) task);
            }
        }

        return task;
    }

    @Override
    public final void dumpPages() {
        super.dumpPages();

        for (int i = 0; i < this.flippableViews.size(); ++i) {
            FlippingContainer container = this.flippableViews.get(i);
            Log.i("flipping", Format.format("Page %s visible: %s, container: %s", i, container.visible, container));
        }

    }

    /**
     * One instance is reused by every updateTextures pass; its counters and deadline are reset at
     * the start of each pass.
     */
    class TextureStats {
        long startTime;
        long deadline;
        boolean overBudget;
        int missingTextures;
        int staleTextures;
        int recentRefreshes;
        int recentRedraws;
        int deferred;
        int released;

        TextureStats() {
        }
    }

    public static class Params {
        public boolean hasEdgeShadow;
        public Drawable frontDrawable;
        public Drawable backDrawable;
        public int screenshotMode;
        public int bookendStyle;
        public String refreshTitle;
        public String refreshSubtitle;
        public boolean endFlipped;
        public String loadMoreTitle;
        public String loadMoreSubtitle;
        public Typeface typeface;
        /**
         * Height in pixels of the text strip on the bookend pages.
         */
        public int height;
    }

    public abstract static class HopTask implements Runnable {
        final FlipTransitionViews owner;
        /**
         * Volatile so that cancel() from any thread is seen by the next tick, which then stops
         * without ending the flip.
         */
        volatile boolean cancelled;

        public HopTask(final FlipTransitionViews owner) {
            this.owner = owner;
        }

        public void cancel() {
            this.cancelled = true;
        }
    }
}
