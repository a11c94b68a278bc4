/*
 * Animator listener that clears the helper's animating flag when an animation ends, and restarts
 * the animation once if a restart was requested meanwhile.
 */
package flipboard.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class TouchFeedbackHelper$1 extends AnimatorListenerAdapter {
   final TouchFeedbackHelper helper;

   TouchFeedbackHelper$1(TouchFeedbackHelper helper) {
      this.helper = helper;
   }

   @Override
   public void onAnimationEnd(Animator animator) {
      this.helper.animating = false;
      if(this.helper.restartPending) {
         this.helper.restartPending = false;
         this.helper.restartAnimation();
      }

   }
}
