/*
 * Snapshot of one touch gesture's start: raw screen coordinates, allowed scroll axes, event time
 * and multi-touch state, plus mutable fields for the gesture's progress. Each new instance
 * registers itself as the manager's current touch.
 */
package flipboard.util;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import flipboard.service.FlipboardManager;

public class TouchInfo {
    public final long eventTime;
    public final boolean horizontalAllowed;
    public final boolean verticalAllowed;
    public float rawX;
    public float rawY;
    public float startX;
    public float startY;
    public int state;
    public boolean scrolled;
    public boolean moved;
    public boolean multiTouch;

    /**
     * Static values shared by all instances, filled in lazily the first time a TouchInfo is
     * created.
     */
    public static float density;

    public static int largeSlop;
    public static int smallSlop;
    final Context context;

    public TouchInfo(MotionEvent event, boolean horizontalAllowed, boolean verticalAllowed) {
        this.horizontalAllowed = horizontalAllowed;
        this.verticalAllowed = verticalAllowed;
        this.eventTime = event.getEventTime();
        this.context = FlipboardManager.instance.context;
        this.rawX = event.getRawX();
        this.rawY = event.getRawY();
        FlipboardManager.instance.currentTouch = this;
        multiTouch = event.getPointerCount() > 1;

        // A largeSlop of 0 means not computed yet. Example: a scaled touch slop of 8 gives
        // largeSlop 40 and smallSlop 24.
        if (largeSlop == 0) {
            int touch = ViewConfiguration.get(context).getScaledTouchSlop();
            largeSlop = touch * 5;
            smallSlop = touch * 3;
            density = context.getResources().getDisplayMetrics().density;
        }
    }

}
