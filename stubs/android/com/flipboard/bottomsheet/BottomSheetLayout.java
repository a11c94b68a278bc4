// Stand-in for the maker's bottom sheet layout: a FrameLayout that slides a sheet view up over its content, peeks, expands, dims and dismisses it.
package com.flipboard.bottomsheet;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Hosts the activity content as its first child and shows one sheet view at a time on top of it.
 * The sheet translation is how much of the sheet is visible: 0 when hidden, the peek translation
 * when peeked and the sheet's full height (at most this layout's height) when expanded.
 */
public class BottomSheetLayout extends FrameLayout {

    public enum State {
        HIDDEN,
        PREPARING,
        PEEKED,
        EXPANDED
    }

    public interface OnSheetStateChangeListener {
        void onSheetStateChanged(State state);
    }

    private static final long ANIMATION_DURATION = 300;

    // Used for the dim when neither the shown sheet nor the layout has a transformer.
    private static final ViewTransformer DIM_ONLY = new BaseViewTransformer() {
        @Override
        public void transformView(float translation, float maxTranslation, BottomSheetLayout parent, View view) {
        }
    };

    private final CopyOnWriteArraySet<OnSheetStateChangeListener> onSheetStateChangeListeners = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<OnSheetDismissedListener> onSheetDismissedListeners = new CopyOnWriteArraySet<>();
    private final View dimView;
    private final int touchSlop;
    private final float minFlingVelocity;

    private State state = State.HIDDEN;
    private View sheetView;
    private ViewTransformer viewTransformer;
    private ViewTransformer defaultViewTransformer;
    /**
     * This defaults to 0, so a sheet opens expanded until a peek is set. The real layout reads 0
     * as a request for its default peek height.
     */
    private float peekSheetTranslation;
    /**
     * This defaults to false, so nothing dims until it is set. The real layout dims its content by
     * default.
     */
    private boolean shouldDimContentView;
    private float sheetTranslation;
    private boolean showPending;
    private ValueAnimator currentAnimator;

    private VelocityTracker velocityTracker;
    private float downX;
    private float downY;
    private float downTranslation;
    private boolean dragging;

    public BottomSheetLayout(Context context) {
        this(context, null);
    }

    public BottomSheetLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomSheetLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        dimView = new View(context);
        dimView.setBackgroundColor(Color.BLACK);
        dimView.setAlpha(0);
    }

    public void showWithSheetView(View sheetView) {
        showWithSheetView(sheetView, null);
    }

    /**
     * Shows the sheet, peeked when the peek translation is above 0 and below the sheet's height,
     * expanded otherwise. A sheet already showing is dismissed first.
     */
    public void showWithSheetView(final View sheetView, final ViewTransformer viewTransformer) {
        if (state != State.HIDDEN) {
            dismissSheet(new Runnable() {
                @Override
                public void run() {
                    showWithSheetView(sheetView, viewTransformer);
                }
            });
            return;
        }
        ViewGroup.LayoutParams params = sheetView.getLayoutParams();
        LayoutParams sheetParams;
        if (params == null) {
            sheetParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        } else if (params instanceof MarginLayoutParams) {
            sheetParams = new LayoutParams((MarginLayoutParams) params);
        } else {
            sheetParams = new LayoutParams(params);
        }
        sheetParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        this.sheetView = sheetView;
        this.viewTransformer = viewTransformer;
        sheetTranslation = 0;
        dimView.setAlpha(0);
        addView(dimView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(sheetView, sheetParams);
        showPending = true;
        setState(State.PREPARING);
    }

    /**
     * Slides the sheet out, removes it, tells the dismissed listeners and then runs runAfterDismiss
     * (may be null). With no sheet showing only runAfterDismiss runs.
     */
    public void dismissSheet(final Runnable runAfterDismiss) {
        if (state == State.HIDDEN) {
            if (runAfterDismiss != null) {
                runAfterDismiss.run();
            }
            return;
        }
        final View dismissedView = sheetView;
        showPending = false;
        animateSheetTranslation(0, new Runnable() {
            @Override
            public void run() {
                removeView(dismissedView);
                removeView(dimView);
                sheetView = null;
                viewTransformer = null;
                setState(State.HIDDEN);
                for (OnSheetDismissedListener listener : onSheetDismissedListeners) {
                    listener.onDismissed(BottomSheetLayout.this);
                }
                if (runAfterDismiss != null) {
                    runAfterDismiss.run();
                }
            }
        });
    }

    public void expandSheet() {
        if (sheetView == null) {
            return;
        }
        animateSheetTranslation(getMaxSheetTranslation(), null);
        setState(State.EXPANDED);
    }

    /** Peeks the sheet; a sheet without a usable peek translation is expanded instead. */
    public void peekSheet() {
        if (sheetView == null) {
            return;
        }
        if (!hasPeek()) {
            expandSheet();
            return;
        }
        animateSheetTranslation(peekSheetTranslation, null);
        setState(State.PEEKED);
    }

    public boolean isSheetShowing() {
        return state != State.HIDDEN;
    }

    public State getState() {
        return state;
    }

    /** 0 means the sheet has no peeked state and opens expanded. */
    public void setPeekSheetTranslation(float peekSheetTranslation) {
        this.peekSheetTranslation = peekSheetTranslation;
    }

    /** The transformer applied to the content when a sheet is shown without one of its own. */
    public void setDefaultViewTransformer(ViewTransformer defaultViewTransformer) {
        this.defaultViewTransformer = defaultViewTransformer;
    }

    public void setShouldDimContentView(boolean shouldDimContentView) {
        this.shouldDimContentView = shouldDimContentView;
    }

    public void addOnSheetStateChangeListener(OnSheetStateChangeListener listener) {
        onSheetStateChangeListeners.add(listener);
    }

    public void removeOnSheetStateChangeListener(OnSheetStateChangeListener listener) {
        onSheetStateChangeListeners.remove(listener);
    }

    public void addOnSheetDismissedListener(OnSheetDismissedListener listener) {
        onSheetDismissedListeners.add(listener);
    }

    public void removeOnSheetDismissedListener(OnSheetDismissedListener listener) {
        onSheetDismissedListeners.remove(listener);
    }

    private void setState(State state) {
        if (this.state == state) {
            return;
        }
        this.state = state;
        for (OnSheetStateChangeListener listener : onSheetStateChangeListeners) {
            listener.onSheetStateChanged(state);
        }
    }

    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != sheetView && child != dimView) {
                return child;
            }
        }
        return null;
    }

    private float getMaxSheetTranslation() {
        return sheetView == null ? 0 : Math.min(sheetView.getHeight(), getHeight());
    }

    private boolean hasPeek() {
        return peekSheetTranslation > 0 && peekSheetTranslation < getMaxSheetTranslation();
    }

    private void setSheetTranslation(float translation) {
        sheetTranslation = translation;
        if (sheetView != null) {
            sheetView.setTranslationY(sheetView.getHeight() - translation);
        }
        float maxTranslation = getMaxSheetTranslation();
        if (maxTranslation <= 0) {
            // Not laid out yet: there is nothing to transform or dim.
            return;
        }
        ViewTransformer transformer = viewTransformer != null ? viewTransformer : defaultViewTransformer;
        View contentView = getContentView();
        if (transformer != null && contentView != null) {
            transformer.transformView(translation, maxTranslation, this, contentView);
        }
        if (shouldDimContentView) {
            float dimAlpha = (transformer != null ? transformer : DIM_ONLY).getDimAlpha(translation, maxTranslation, peekSheetTranslation, this);
            dimView.setAlpha(Math.max(0, Math.min(dimAlpha, 1)));
        } else {
            dimView.setAlpha(0);
        }
    }

    private void animateSheetTranslation(float target, final Runnable endAction) {
        cancelAnimation();
        ValueAnimator animator = ValueAnimator.ofFloat(sheetTranslation, target);
        animator.setDuration(ANIMATION_DURATION);
        animator.setInterpolator(new DecelerateInterpolator(1.6f));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setSheetTranslation((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (canceled) {
                    return;
                }
                currentAnimator = null;
                if (endAction != null) {
                    endAction.run();
                }
            }
        });
        currentAnimator = animator;
        animator.start();
    }

    private void cancelAnimation() {
        if (currentAnimator != null) {
            currentAnimator.cancel();
            currentAnimator = null;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (sheetView == null) {
            return;
        }
        if (currentAnimator == null) {
            float maxTranslation = getMaxSheetTranslation();
            setSheetTranslation(state == State.EXPANDED ? maxTranslation : Math.min(sheetTranslation, maxTranslation));
        }
        if (showPending) {
            // The sheet's height is known from here on, so it can open to its first rest state.
            showPending = false;
            final View shownView = sheetView;
            post(new Runnable() {
                @Override
                public void run() {
                    if (state == State.PREPARING && sheetView == shownView) {
                        peekSheet();
                    }
                }
            });
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!isSheetShowing()) {
            return super.onInterceptTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downTranslation = sheetTranslation;
                dragging = false;
                // A touch outside the sheet belongs to the layout: it dismisses the sheet.
                return isOutsideSheet(event.getY());
            case MotionEvent.ACTION_MOVE:
                return startsDrag(event);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isSheetShowing()) {
            return super.onTouchEvent(event);
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downTranslation = sheetTranslation;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging || startsDrag(event)) {
                    cancelAnimation();
                    float translation = downTranslation + (downY - event.getY());
                    setSheetTranslation(Math.max(0, Math.min(translation, getMaxSheetTranslation())));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000);
                    settle(-velocityTracker.getYVelocity());
                } else if (isOutsideSheet(event.getY()) && isOutsideSheet(downY)) {
                    dismissSheet(null);
                }
                endTouch();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    settle(0);
                }
                endTouch();
                break;
            default:
                break;
        }
        return true;
    }

    private boolean isOutsideSheet(float y) {
        return y < getHeight() - sheetTranslation;
    }

    // A vertical move past the touch slop drags the sheet, unless the sheet's own content under
    // the finger can still scroll that way.
    private boolean startsDrag(MotionEvent event) {
        if (sheetView == null || state == State.PREPARING) {
            return false;
        }
        float dy = downY - event.getY();
        if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(event.getX() - downX)) {
            return false;
        }
        boolean upward = dy > 0;
        boolean drag;
        if (upward) {
            drag = sheetTranslation < getMaxSheetTranslation();
        } else {
            float x = event.getX() - sheetView.getLeft() - sheetView.getTranslationX();
            float y = event.getY() - sheetView.getTop() - sheetView.getTranslationY();
            drag = !canScrollUp(sheetView, x, y);
        }
        if (drag) {
            dragging = true;
            downY = event.getY();
            downTranslation = sheetTranslation;
        }
        return drag;
    }

    private static boolean canScrollUp(View view, float x, float y) {
        if (view.canScrollVertically(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                float childX = x + group.getScrollX() - child.getLeft() - child.getTranslationX();
                float childY = y + group.getScrollY() - child.getTop() - child.getTranslationY();
                if (childX >= 0 && childY >= 0 && childX < child.getWidth() && childY < child.getHeight()
                        && canScrollUp(child, childX, childY)) {
                    return true;
                }
            }
        }
        return false;
    }

    // Goes to the rest state the fling points at, or else to the nearest one.
    private void settle(float upwardVelocity) {
        float maxTranslation = getMaxSheetTranslation();
        boolean hasPeek = hasPeek();
        if (Math.abs(upwardVelocity) > minFlingVelocity) {
            if (upwardVelocity > 0) {
                expandSheet();
            } else if (hasPeek && sheetTranslation > peekSheetTranslation) {
                peekSheet();
            } else {
                dismissSheet(null);
            }
        } else if (hasPeek) {
            if (sheetTranslation > (peekSheetTranslation + maxTranslation) / 2) {
                expandSheet();
            } else if (sheetTranslation > peekSheetTranslation / 2) {
                peekSheet();
            } else {
                dismissSheet(null);
            }
        } else if (sheetTranslation > maxTranslation / 2) {
            expandSheet();
        } else {
            dismissSheet(null);
        }
    }

    private void endTouch() {
        dragging = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
