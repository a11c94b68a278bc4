/*
 * Tracks one gesture at a time on one view. ACTION_DOWN records the raw start point and opens a
 * VelocityTracker. Moves that pass the touch slop and are mostly horizontal start a swipe, which
 * shifts and fades the view. ACTION_UP either animates the view out and then calls the callback,
 * or animates it back. The tracker doubles as the in-gesture flag: move, up and cancel events are
 * ignored while it is null, and reset releases it and clears the start point and swiping state
 * after up or cancel.
 */
package flipboard.gui.swipe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Lets one view be swiped sideways. Released past half its width, or flung fast enough, it slides
 * out, fades, and the callback is told; otherwise it slides back. Taps are left to the view's own
 * click listener.
 */
public class SwipeDismissTouchListener implements View.OnTouchListener {
    private final View view;
    private final SwipeDismissTouchListener$DismissCallback callback;
    private final int slop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private final long animationTime;

    private float downX;
    private float downY;
    private boolean swiping;
    private VelocityTracker velocityTracker;

    public SwipeDismissTouchListener(View view, SwipeDismissTouchListener$DismissCallback callback) {
        this.view = view;
        this.callback = callback;
        ViewConfiguration configuration = ViewConfiguration.get(view.getContext());
        slop = configuration.getScaledTouchSlop();
        // The minimum fling speed is sixteen times the platform's, so a fling dismisses only if it
        // is much faster than the platform's minimum.
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 16;
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        // The same duration is used for sliding out and sliding back.
        animationTime = view.getResources().getInteger(android.R.integer.config_shortAnimTime);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Raw (screen) positions are used, since the view itself moves under the finger.
        int width = view.getWidth();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(event);
                // A clickable view takes the press itself, so a tap still reaches its click
                // listener; any other view needs the press consumed here to see the moves.
                return !view.isClickable();

            case MotionEvent.ACTION_MOVE: {
                if (velocityTracker == null) {
                    break;
                }
                velocityTracker.addMovement(event);
                float deltaX = event.getRawX() - downX;
                float deltaY = event.getRawY() - downY;
                // With a slop of 24, a move of 40 px sideways and 15 down starts a swipe (15 <
                // 20), while 40 sideways and 25 down does not.
                if (!swiping && Math.abs(deltaX) > slop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
                    swiping = true;
                    // Stops the parent from intercepting the rest of this gesture once it is a
                    // swipe.
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    // Cancels the press, so the swipe does not end as a click.
                    MotionEvent cancelEvent = MotionEvent.obtain(event);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                    view.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                }
                if (swiping) {
                    view.setTranslationX(deltaX);
                    // Alpha falls linearly and reaches 0 at half the width: with width 400, a 100
                    // px drag gives 0.5, and 200 px or more gives 0.
                    view.setAlpha(Math.max(0f, Math.min(1f, 1f - 2f * Math.abs(deltaX) / width)));
                    return true;
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                if (velocityTracker == null) {
                    break;
                }
                float deltaX = event.getRawX() - downX;
                velocityTracker.addMovement(event);
                // Velocity is in pixels per second, capped at the platform's maximum fling speed.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                float velocityX = velocityTracker.getXVelocity();
                float absVelocityY = Math.abs(velocityTracker.getYVelocity());
                boolean dismiss = false;
                boolean dismissRight = false;
                // width / 2 is integer division; with width 400, releasing at deltaX 250 dismisses
                // to the right, and at -250 to the left.
                if (Math.abs(deltaX) > width / 2 && swiping) {
                    dismiss = true;
                    dismissRight = deltaX > 0;
                } else if (minFlingVelocity <= Math.abs(velocityX) && absVelocityY < Math.abs(velocityX) && swiping) {
                    // A fling counts only in the direction the view was dragged.
                    dismiss = (velocityX < 0) == (deltaX < 0);
                    // Whenever dismiss is true the velocity and drag share a sign, so the
                    // direction matches the drag.
                    dismissRight = velocityX > 0;
                }
                if (dismiss) {
                    view.animate().translationX(dismissRight ? width : -width).alpha(0f).setDuration(animationTime)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // Detaching the listener keeps later animations of this view
                                    // from calling onDismiss again.
                                    view.animate().setListener(null);
                                    callback.onDismiss(view);
                                }
                            });
                } else if (swiping) {
                    // A swipe that did not dismiss springs back; a tap that never became a swipe
                    // moved nothing, so no animation is needed.
                    view.animate().translationX(0f).alpha(1f).setDuration(animationTime).setListener(null);
                }
                reset();
                break;
            }

            case MotionEvent.ACTION_CANCEL:
                if (velocityTracker == null) {
                    break;
                }
                // Cancel always springs back, whether or not a swipe had started.
                view.animate().translationX(0f).alpha(1f).setDuration(animationTime).setListener(null);
                reset();
                break;

            default:
                break;
        }
        // Returning false on up lets the view's own touch handling finish a tap as a click; during
        // a swipe the press was already cancelled.
        return false;
    }

    private void reset() {
        // Only reached from up and cancel after their null checks, so the tracker is present here.
        velocityTracker.recycle();
        velocityTracker = null;
        downX = 0;
        downY = 0;
        swiping = false;
    }
}
