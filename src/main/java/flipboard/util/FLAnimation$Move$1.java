/*
 * Runs once a Move's duration has passed: it clears the TranslateAnimation only if that animation
 * is still the view's current one, so a newer animation is not removed, and then runs the Move's
 * end action if there is one.
 */
package flipboard.util;

import android.view.animation.Animation;

class FLAnimation$Move$1 implements Runnable {
    final FLAnimation$Move move;
    final Animation anim;

    FLAnimation$Move$1(FLAnimation$Move move, Animation animation) {
        this.move = move;
        this.anim = animation;
    }

    @Override
    public void run() {
        if (this.move.view.getAnimation() == this.anim) {
            this.move.view.clearAnimation();
        }
        if (this.move.endAction != null) {
            this.move.endAction.run();
        }
    }
}
