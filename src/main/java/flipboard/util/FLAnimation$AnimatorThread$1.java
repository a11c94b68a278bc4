/*
 * Runs one frame on the UI thread: each registered animation is advanced to its elapsed fraction
 * at frameTime, and animations that have finished are removed. Iterating from the end keeps
 * remove(i) from shifting entries not yet visited.
 */
package flipboard.util;

class FLAnimation$AnimatorThread$1 implements Runnable {
    final FLAnimation$AnimatorThread thread;
    final long frameTime;

    FLAnimation$AnimatorThread$1(FLAnimation$AnimatorThread animatorThread, long j) {
        this.thread = animatorThread;
        this.frameTime = j;
    }

    @Override
    public void run() {
        for (int i = this.thread.animations.size() - 1; i >= 0; i--) {
            FLAnimation f = this.thread.animations.get(i);
            // Example: duration 300 with 150 ms elapsed gives 0.5, and a zero duration jumps
            // straight to 1. Values above 0.98 snap to 1 so the final frame lands exactly on the
            // end state.
            float time = f.duration == 0 ? 1.0f : ((float) (this.frameTime - f.startTime)) / f.duration;
            if (time > 0.98f) {
                time = 1.0f;
            }
            try {
                f.applyProgress(time);
            } catch (Throwable e) {
                Log.mainLog.error("error in animation: %-E", e);
                time = 1.0f;
            }
            if (time >= 1.0f) {
                this.thread.animations.remove(i);
            }
        }
    }
}
