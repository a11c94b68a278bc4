/*
 * Keeps adapter pages built in a window around the current item and shows only the current one,
 * turning pages by drawing pictures rather than the live children. A drag along the long axis past
 * the touch slop calls startFlip, which takes snapshots of the current and target views. Each
 * later move sets flipProgress, and the release calls finishFlip, which animates the progress to 1
 * or back to 0; a completed turn then calls showPage. While flipDirection is nonzero, dispatchDraw
 * paints the two snapshots and the turning sheet instead of the children. Adapter changes reach
 * dataSetChanged through the registered observer, which remaps the built pages and repopulates.
 */
package flipboard.flip;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * Shows the pages of a FlipAdapter one at a time and turns them like the pages of a book: the
 * second half of the page folds over the middle line. Tall views fold upwards, wide ones
 * sideways. Past the first and the last page an over-flip page can be pulled in part way.
 */
public class FlipView extends ViewGroup implements ViewPagerInterface {
    /**
     * Called from showPage with the new index, after the pages around it are built; a completed
     * turn, a jump and a data change that moves the current page all reach it.
     */
    public interface OnPageChangeListener {
        void onPageChanged(int currentPageIndex);
    }

    /**
     * Told how far the over-flip page before the first page is pulled in, from 0 to 1.
     */
    public interface OnOverFlipListener {
        /**
         * Called from setFlipProgress only during an over-flip backwards from the first page, so
         * the value never exceeds MAX_OVER_FLIP.
         */
        void onOverFlipProgress(float progress);

        /**
         * Called at the start of finishFlip with the progress at release, before the page animates
         * back; an over-flip never completes a turn.
         */
        void onOverFlipEnd(float progress);
    }

    /**
     * An over-flip page comes in at most this far.
     */
    private static final float MAX_OVER_FLIP = 0.45f;
    /**
     * Duration of a whole turn from 0 to 1; finishFlip scales it by the distance left, so a
     * release at 0.8 that completes takes 0.2 * 300 + 1 = 61 ms.
     */
    private static final int FLIP_MILLIS = 300;

    private FlipAdapter adapter;
    /**
     * Page objects from instantiateItem, keyed by adapter position; after populate it holds only
     * positions within offscreenPageLimit of currentItem.
     */
    private final SparseArray<Object> pages = new SparseArray<>();
    /**
     * One instance, so setAdapter can unregister the same reference it registered.
     */
    private final Runnable dataSetObserver = new Runnable() {
        @Override
        public void run() {
            dataSetChanged();
        }
    };
    private int currentItem;
    /**
     * Never below 1, so both neighbours of the current page are built and startFlip can find a
     * view to turn to.
     */
    private int offscreenPageLimit = 1;
    private int fallbackBackgroundColor = Color.WHITE;
    private OnPageChangeListener onPageChangeListener;
    /**
     * Added as a child but never the current view, so populate keeps it invisible; it is seen only
     * through its snapshot during an over-flip.
     */
    private View overFlipStartPage;
    private OnOverFlipListener overFlipListener;
    private View overFlipEndPage;

    private final int touchSlop;
    /**
     * Four times the system minimum, in pixels per second, the unit computeCurrentVelocity(1000)
     * gives.
     */
    private final int minFlingVelocity;
    private VelocityTracker velocityTracker;
    private float downX;
    private float downY;
    /**
     * True from the move that started a flip until the next up or cancel; while set, handleTouch
     * claims every event.
     */
    private boolean dragging;
    /**
     * 1 while turning to the next page, -1 to the previous one, 0 at rest.
     */
    private int flipDirection;
    /**
     * May be -1 or the page count during an over-flip; it reaches showPage only on a completed
     * turn, which an over-flip never is.
     */
    private int flipTarget;
    /**
     * Set by startFlip when the target lies outside 0 to count - 1; it caps the progress at
     * MAX_OVER_FLIP and makes finishFlip always go back to 0.
     */
    private boolean overFlip;
    /**
     * 0 at the start of a turn, 0.5 when the sheet stands upright on the middle line, 1 when it
     * lies flat on the other side.
     */
    private float flipProgress;
    /**
     * Kept between flips and reused by snapshot while the view keeps its size.
     */
    private Bitmap fromBitmap;
    private Bitmap toBitmap;
    /**
     * Set while a release animation runs; handleTouch starts no new drag until onAnimationEnd
     * clears it.
     */
    private ValueAnimator animator;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint shadePaint = new Paint();
    /**
     * Reused on every frame; drawTurning reads dst right after drawHalf set it, to shade the same
     * rectangle.
     */
    private final Rect src = new Rect();
    private final RectF dst = new RectF();

    public FlipView(Context context) {
        this(context, null);
    }

    public FlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
        setWillNotDraw(false);
    }

    public void setAdapter(FlipAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterObserver(dataSetObserver);
            // The old adapter destroys its own pages, and its observer is removed first, so none
            // of its changes reach this view afterwards.
            for (int i = 0; i < pages.size(); i++) {
                this.adapter.destroyItem(this, pages.valueAt(i));
            }
            pages.clear();
        }
        this.adapter = adapter;
        // Reset to the first page; populate clamps it when the new adapter is empty.
        currentItem = 0;
        if (adapter != null) {
            adapter.registerObserver(dataSetObserver);
            populate();
        }
    }

    public FlipAdapter getAdapter() {
        return adapter;
    }

    /**
     * Pages this far from the current one are kept built.
     */
    public void setOffscreenPageLimit(int limit) {
        offscreenPageLimit = Math.max(1, limit);
        populate();
    }

    /**
     * Painted where a page leaves the view uncovered while it turns.
     */
    public void setFallbackBackgroundColor(int color) {
        fallbackBackgroundColor = color;
        invalidate();
    }

    public int getFallbackBackgroundColor() {
        return fallbackBackgroundColor;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        onPageChangeListener = listener;
    }

    public void setOverFlipStartPage(View page, OnOverFlipListener listener) {
        // A null page removes the old start page; the listener is replaced in any case.
        overFlipStartPage = replaceOverFlipPage(overFlipStartPage, page);
        overFlipListener = listener;
    }

    public void setOverFlipEndPage(View page) {
        overFlipEndPage = replaceOverFlipPage(overFlipEndPage, page);
    }

    private View replaceOverFlipPage(View old, View page) {
        if (old != null) {
            removeView(old);
        }
        if (page != null) {
            // Hidden so that normal drawing never shows it over the current page.
            page.setVisibility(INVISIBLE);
            addView(page);
        }
        return page;
    }

    @Override
    public int getCurrentItem() {
        return currentItem;
    }

    @Override
    public View getCurrentView() {
        return viewForPosition(currentItem);
    }

    /**
     * Turns to the page; to a neighbour smoothly, otherwise at once.
     */
    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // Ignored while a flip is running, for an index out of range, or for the page already
        // shown.
        if (adapter == null || item < 0 || item >= adapter.getCount() || item == currentItem || flipDirection != 0) {
            return;
        }
        // Only a step to a neighbour on a laid-out view is animated, from progress 0 over the full
        // 300 ms; from 3 to 6 the else branch jumps at once. When startFlip returns false, the
        // call does nothing.
        if (smoothScroll && Math.abs(item - currentItem) == 1 && getWidth() > 0) {
            if (startFlip(item > currentItem ? 1 : -1)) {
                finishFlip(true);
            }
        } else {
            showPage(item);
        }
    }

    /**
     * Searches the children for the one the adapter matches to the page object; null when the
     * position is not built.
     */
    private View viewForPosition(int position) {
        Object page = pages.get(position);
        if (page == null || adapter == null) {
            return null;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (adapter.isViewFromObject(child, page)) {
                return child;
            }
        }
        return null;
    }

    private void showPage(int item) {
        currentItem = item;
        populate();
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageChanged(currentItem);
        }
    }

    /**
     * Builds the pages near the current one, destroys the others, and shows only the current.
     */
    private void populate() {
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        // With an empty adapter, currentItem becomes 0 and last becomes -1, so every built page is
        // destroyed and none is made.
        currentItem = Math.max(0, Math.min(currentItem, count - 1));
        // With currentItem 5, a limit of 1 and 10 pages, positions 4 to 6 are kept.
        int first = Math.max(0, currentItem - offscreenPageLimit);
        int last = Math.min(count - 1, currentItem + offscreenPageLimit);
        // Walks backwards so that removeAt does not shift entries not yet visited.
        for (int i = pages.size() - 1; i >= 0; i--) {
            int position = pages.keyAt(i);
            if (position < first || position > last) {
                adapter.destroyItem(this, pages.valueAt(i));
                pages.removeAt(i);
            }
        }
        for (int position = first; position <= last; position++) {
            if (pages.get(position) == null) {
                pages.put(position, adapter.instantiateItem(this, position));
            }
        }
        // The current view is looked up after building, and every other child, over-flip pages
        // included, is hidden.
        View current = getCurrentView();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(child == current ? VISIBLE : INVISIBLE);
        }
        requestLayout();
        invalidate();
    }

    /**
     * Moves the built pages to their new positions; pages that are gone are destroyed.
     */
    private void dataSetChanged() {
        int newCurrent = currentItem;
        // New positions go into a separate array, so a page moving onto a key still unvisited
        // neither overwrites it nor gets visited twice.
        SparseArray<Object> moved = new SparseArray<>();
        for (int i = 0; i < pages.size(); i++) {
            Object page = pages.valueAt(i);
            int position = adapter.getItemPosition(page);
            if (position == FlipAdapter.POSITION_UNCHANGED) {
                moved.put(pages.keyAt(i), page);
            } else if (position == FlipAdapter.POSITION_NONE || position >= adapter.getCount()) {
                adapter.destroyItem(this, page);
            } else {
                // When the current page moves, say from 3 to 4, the view follows it, and showPage
                // tells the listener.
                if (pages.keyAt(i) == currentItem) {
                    newCurrent = position;
                }
                moved.put(position, page);
            }
        }
        pages.clear();
        for (int i = 0; i < moved.size(); i++) {
            pages.put(moved.keyAt(i), moved.valueAt(i));
        }
        if (newCurrent != currentItem) {
            showPage(newCurrent);
        } else {
            // populate then builds the gaps left by moved or removed pages and destroys the pages
            // now outside the window.
            populate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec sizes whatever their mode, and every child gets exactly the same size.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            // Every child fills the whole view, so the snapshots line up with each other.
            getChildAt(i).layout(0, 0, r - l, b - t);
        }
    }

    private boolean isVertical() {
        // A square view counts as wide and folds sideways.
        return getHeight() > getWidth();
    }

    /**
     * Takes pictures of the current page and of the one being turned to. Returns false when
     * there is nothing to turn to.
     */
    private boolean startFlip(int direction) {
        int count = adapter != null ? adapter.getCount() : 0;
        int target = currentItem + direction;
        View targetView;
        // Turning back from page 0 uses the start over-flip page; turning on from the last page
        // uses the end one.
        overFlip = target < 0 || target >= count;
        if (overFlip) {
            targetView = direction < 0 ? overFlipStartPage : overFlipEndPage;
        } else {
            targetView = viewForPosition(target);
        }
        View current = getCurrentView();
        // When this returns false, no flip state has changed, so touch handling and setCurrentItem
        // carry on as before.
        if (targetView == null || current == null || getWidth() <= 0 || getHeight() <= 0) {
            return false;
        }
        fromBitmap = snapshot(current, fromBitmap);
        toBitmap = snapshot(targetView, toBitmap);
        // Both pictures exist before flipDirection is set; from here on dispatchDraw draws them
        // instead of the children.
        flipDirection = direction;
        flipTarget = target;
        flipProgress = 0f;
        invalidate();
        return true;
    }

    private Bitmap snapshot(View view, Bitmap reuse) {
        // A new bitmap is made whenever the view has changed size since the last flip.
        Bitmap bitmap = reuse != null && reuse.getWidth() == getWidth() && reuse.getHeight() == getHeight()
                ? reuse : Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        // Filled first so that transparent parts of the page show the fallback colour.
        bitmap.eraseColor(fallbackBackgroundColor);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private void setFlipProgress(float progress) {
        // Clamped, so an over-flip dragged to 0.7 shows 0.45, and a drag back past its start shows
        // 0.
        flipProgress = Math.max(0f, Math.min(overFlip ? MAX_OVER_FLIP : 1f, progress));
        if (overFlip && flipDirection < 0 && overFlipListener != null) {
            overFlipListener.onOverFlipProgress(flipProgress);
        }
        invalidate();
    }

    /**
     * Animates the page to the end of its turn, or back; a completed turn shows the new page.
     */
    private void finishFlip(boolean complete) {
        if (overFlip && flipDirection < 0 && overFlipListener != null) {
            overFlipListener.onOverFlipEnd(flipProgress);
        }
        // An over-flip never turns, whatever the gesture.
        final boolean turn = complete && !overFlip;
        float end = turn ? 1f : 0f;
        animator = ValueAnimator.ofFloat(flipProgress, end);
        // The added millisecond keeps the duration nonzero when the progress is already at its
        // end.
        animator.setDuration((long) (FLIP_MILLIS * Math.abs(end - flipProgress)) + 1);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                flipProgress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing flipDirection hands drawing back to the children and lets
                // setCurrentItem and new drags through again.
                flipDirection = 0;
                animator = null;
                if (turn) {
                    showPage(flipTarget);
                } else {
                    invalidate();
                }
            }
        });
        animator.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returns true only once a drag has begun, which takes the rest of the gesture from the
        // children.
        return handleTouch(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always true, so the gesture keeps coming here after a down that no child took.
        handleTouch(event);
        return true;
    }

    private boolean handleTouch(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        boolean vertical = isVertical();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE: {
                // along follows the fold axis: moving up or left is negative and starts a turn to
                // the next page, direction 1.
                float along = vertical ? event.getY() - downY : event.getX() - downX;
                float across = vertical ? event.getX() - downX : event.getY() - downY;
                if (!dragging) {
                    // A drag begins only when no animation runs, the movement along the axis
                    // exceeds both the slop and the movement across, and startFlip found something
                    // to turn to.
                    if (animator != null || Math.abs(along) <= touchSlop || Math.abs(along) <= Math.abs(across) || !startFlip(along < 0 ? 1 : -1)) {
                        return false;
                    }
                    dragging = true;
                    ViewParent parent = getParent();
                    if (parent != null) {
                        // Keeps an enclosing scroller from taking the gesture once the page is
                        // turning.
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
                // On a wide view 1000 px across, a drag 300 px to the left gives along -300 and
                // direction 1, so the progress is 0.3.
                setFlipProgress(-along * flipDirection / (vertical ? getHeight() : getWidth()));
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                boolean wasDragging = dragging;
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocity = vertical ? velocityTracker.getYVelocity() : velocityTracker.getXVelocity();
                    // A fling onwards completes the turn; one backwards cancels it.
                    float onwards = -velocity * flipDirection;
                    // Progress 0.6 on a slow release completes; progress 0.2 with an onward fling
                    // above minFlingVelocity completes; any backward fling faster than
                    // minFlingVelocity cancels, and a cancel event never completes.
                    boolean complete = event.getActionMasked() == MotionEvent.ACTION_UP
                            && onwards > -minFlingVelocity && (flipProgress > 0.5f || onwards > minFlingVelocity);
                    finishFlip(complete);
                    dragging = false;
                }
                // Dropped after each gesture; the next event obtains a fresh tracker.
                velocityTracker.recycle();
                velocityTracker = null;
                // True after a drag, so an intercepted up does not reach the child as a click.
                return wasDragging;
            }
            default:
                return dragging;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (flipDirection == 0 || fromBitmap == null || toBitmap == null) {
            super.dispatchDraw(canvas);
            return;
        }
        // Painted first, so gaps around a foreshortened sheet show the fallback colour.
        canvas.drawColor(fallbackBackgroundColor);
        boolean vertical = isVertical();
        // Turning on: the first half of the current page stays until the turning sheet covers
        // it; the second half of the next page lies under the sheet. Turning back mirrors this.
        Bitmap firstHalf = flipDirection > 0 ? fromBitmap : toBitmap;
        Bitmap secondHalf = flipDirection > 0 ? toBitmap : fromBitmap;
        // The still halves are drawn at full size; the turning sheet is drawn over them.
        drawHalf(canvas, firstHalf, true, vertical, 1f);
        drawHalf(canvas, secondHalf, false, vertical, 1f);
        float p = flipProgress;
        // Below 0.5 the sheet is the leaving half of the current page, shrinking towards the
        // middle line; at p = 0.25 its scale is 0.5. Above 0.5 it is the arriving half of the
        // target page, growing back to full size.
        if (p < 0.5f) {
            // The sheet is still on the side it started from.
            drawTurning(canvas, fromBitmap, flipDirection < 0, vertical, 1f - 2 * p);
        } else {
            drawTurning(canvas, toBitmap, flipDirection > 0, vertical, 2 * p - 1f);
        }
    }

    private void drawHalf(Canvas canvas, Bitmap bitmap, boolean firstHalf, boolean vertical, float scale) {
        int width = getWidth();
        int height = getHeight();
        if (vertical) {
            float hinge = height / 2f;
            // The source is half of the bitmap; the destination is hinged on the middle line and
            // shortened towards it, so on an 800 px tall view a first half at scale 0.5 covers 200
            // to 400.
            src.set(0, firstHalf ? 0 : bitmap.getHeight() / 2, bitmap.getWidth(), firstHalf ? bitmap.getHeight() / 2 : bitmap.getHeight());
            dst.set(0, firstHalf ? hinge - hinge * scale : hinge, width, firstHalf ? hinge : hinge + hinge * scale);
        } else {
            float hinge = width / 2f;
            src.set(firstHalf ? 0 : bitmap.getWidth() / 2, 0, firstHalf ? bitmap.getWidth() / 2 : bitmap.getWidth(), bitmap.getHeight());
            dst.set(firstHalf ? hinge - hinge * scale : hinge, 0, firstHalf ? hinge : hinge + hinge * scale, height);
        }
        canvas.drawBitmap(bitmap, src, dst, paint);
    }

    /**
     * The turning sheet, foreshortened by scale and darker the steeper it stands.
     */
    private void drawTurning(Canvas canvas, Bitmap bitmap, boolean firstHalf, boolean vertical, float scale) {
        // At exactly 0.5 the sheet stands edge-on and nothing is drawn.
        if (scale <= 0f) {
            return;
        }
        drawHalf(canvas, bitmap, firstHalf, vertical, scale);
        // The alpha is 120 * (1 - scale), so a sheet at scale 0.5 gets 60 and a flat one none.
        shadePaint.setColor(Color.argb((int) (120 * (1f - scale)), 0, 0, 0));
        canvas.drawRect(dst, shadePaint);
    }
}
