/*
 * Base for frame-driven animations. start() first removes any running animation of the same class
 * on the same target, then registers this one with the single shared animator thread, which calls
 * applyProgress with values rising to 1.
 */
package flipboard.util;

import android.graphics.Rect;

public abstract class FLAnimation {
    static final Rect emptyRect = new Rect();
    static FLAnimation$AnimatorThread animatorThread = new FLAnimation$AnimatorThread();
    final int duration;
    boolean running;
    long startTime;
    /**
     * Compared by identity in removeSameTarget to decide which running animation this one
     * replaces.
     */
    Object target;

    abstract void applyProgress(float f);

    FLAnimation(Object target, int duration) {
        this.target = target;
        this.duration = duration;
    }

    public final void start() {
        cancelExisting();
        animatorThread.addAnimation(this);
    }

    protected void cancelExisting() {
        animatorThread.removeSameTarget(this);
    }
}
