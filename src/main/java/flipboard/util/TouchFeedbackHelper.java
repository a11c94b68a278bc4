package flipboard.util;

import android.view.MotionEvent;
import android.view.View;

/**
 * Press feedback for a view: it shrinks a little while touched and grows back when let go. A
 * change that comes while an animation runs waits for it to end.
 */
public class TouchFeedbackHelper {
    private static final float PRESSED_SCALE = 0.95f;
    private static final long DURATION = 100;

    final View view;
    boolean pressed;
    boolean animating;
    boolean restartPending;

    public TouchFeedbackHelper(View view) {
        this.view = view;
    }

    /**
     * Follows the touch; always returns false, so the view still gets the event.
     */
    public boolean handleTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                break;
            default:
                break;
        }
        return false;
    }

    private void setPressed(boolean pressed) {
        if (this.pressed == pressed) {
            return;
        }
        this.pressed = pressed;
        if (animating) {
            restartPending = true;
        } else {
            restartAnimation();
        }
    }

    /**
     * Animates toward the scale for the current press state.
     */
    void restartAnimation() {
        animating = true;
        float scale = pressed ? PRESSED_SCALE : 1f;
        view.animate().scaleX(scale).scaleY(scale).setDuration(DURATION).setListener(new TouchFeedbackHelper$1(this));
    }
}
