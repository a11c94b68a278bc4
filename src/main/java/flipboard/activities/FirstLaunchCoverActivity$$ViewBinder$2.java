/*
 * Turns taps on the cover into a debug switch: in debug mode, five taps within seven seconds of
 * the first set the manager's skipAccountCreation flag, and a toast counts down the taps still
 * needed.
 */
package flipboard.activities;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import flipboard.gui.FLToast;
import flipboard.service.FlipboardManager;

class FirstLaunchCoverActivity$$ViewBinder$2 extends DebouncingOnClickListener {
  final FirstLaunchCoverActivity$$ViewBinder binder;
  
  final FirstLaunchCoverActivity target;
  
  FirstLaunchCoverActivity$$ViewBinder$2(FirstLaunchCoverActivity$$ViewBinder binder, FirstLaunchCoverActivity target) {
    this.binder = binder;
    this.target = target;
  }
  
  @Override
  public final void doClick(View view) {
    FirstLaunchCoverActivity activity = target;
    if (FlipboardManager.instance.debugMode && !FlipboardManager.instance.skipAccountCreation) {
      // tapCount and firstTapTime live on the activity, so the count carries over from one click
      // to the next.
      boolean isFirstTap = activity.tapCount == 0;
      if (isFirstTap) {
        activity.firstTapTime = System.currentTimeMillis();
      }

      // Taps only count while they come within 7 seconds of the first one.
      if (isFirstTap || System.currentTimeMillis() < activity.firstTapTime + 7000L) {
        activity.tapCount++;
        // On the fifth tap the flag is set; after that the outer check makes every later tap do
        // nothing.
        if (activity.tapCount >= 5) {
          FLToast.show(activity, "Skip account creation enabled!");
          FlipboardManager.instance.skipAccountCreation = true;
        } else {
          FLToast.show(activity, "Tap " + (5 - activity.tapCount) + " more times to enable skipping account creation");
        }
      } else {
        // A late tap only resets the count and is not counted itself. Example: taps at 0 s and 8 s
        // leave tapCount at 0, and the third tap records a fresh firstTapTime.
        activity.tapCount = 0;
      }
    }
  }
}
