/*
 * Frame clock for FLAnimation: while animations are registered, this thread posts a frame task to
 * the UI thread about every 33 ms, and it sleeps on its own monitor when the list is empty.
 * addAnimation and removeSameTarget change the shared list under the thread's lock, and
 * addAnimation's notify wakes the idle loop. The loop ends only when the thread is interrupted.
 */
package flipboard.util;

import flipboard.service.FlipboardManager;

import java.util.ArrayList;

class FLAnimation$AnimatorThread extends Thread {
    final ArrayList<FLAnimation> animations = new ArrayList<>();

    FLAnimation$AnimatorThread() {
        super("FLAnimatorThread");
        // Started in the constructor, so FLAnimation's static instance is running as soon as that
        // class initializes.
        start();
    }

    final synchronized void removeSameTarget(FLAnimation animation) {
        for (int i = this.animations.size() - 1; i >= 0; i--) {
            FLAnimation existing = this.animations.get(i);
            // Replacement rule: same target by identity and exactly the same class. A Scale and a
            // Move on one view can coexist.
            if (existing.target == animation.target && existing.getClass() == animation.getClass()) {
                this.animations.remove(i);
            }
        }
    }

    final synchronized void addAnimation(FLAnimation animation) {
        // An instance can be added only once, because running is never cleared.
        if (animation.running) {
            throw new IllegalStateException("animation " + animation + " already running");
        }
        animation.running = true;
        animation.startTime = System.currentTimeMillis();
        this.animations.add(animation);
        notify();
    }

    @Override
    public void run() {
        long currentFrameTime = System.currentTimeMillis();
        try {
            while (true) {
                // A frame is posted on every pass, including once before the first wait when the
                // list is empty.
                FlipboardManager.instance.runOnUiThread(new FLAnimation$AnimatorThread$1(this, currentFrameTime));
                try {
                    synchronized (this) {
                        if (this.animations.size() == 0) {
                            // Sleeps until addAnimation notifies; the frame time is then taken
                            // fresh, so the new animation's first frame is not paced against a
                            // stale time.
                            wait();
                            currentFrameTime = System.currentTimeMillis();
                        } else {
                            // The next frame is due 33 ms after the previous frame time. Example:
                            // previous frame at 1000 and now 1010 gives a 23 ms wait; if the work
                            // overran, there is no wait.
                            long nextFrameTime = currentFrameTime + 33;
                            currentFrameTime = System.currentTimeMillis();
                            if (nextFrameTime > currentFrameTime) {
                                wait(nextFrameTime - currentFrameTime);
                            }
                        }
                    }
                } catch (InterruptedException e) {
                    return;
                }
            }
        } finally {
            Log.mainLog.debug("animator thread exiting!");
        }
    }
}
