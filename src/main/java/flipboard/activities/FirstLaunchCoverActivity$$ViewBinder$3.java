/*
 * Handles a tap on the continue button: it marks continue as clicked, which onPause reports as
 * success, and opens the in-app picker with the source label first_launch.
 */
package flipboard.activities;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import flipboard.util.ActivityUtil;

class FirstLaunchCoverActivity$$ViewBinder$3 extends DebouncingOnClickListener {
  final FirstLaunchCoverActivity$$ViewBinder binder;
  
  final FirstLaunchCoverActivity target;
  
  FirstLaunchCoverActivity$$ViewBinder$3(FirstLaunchCoverActivity$$ViewBinder binder, FirstLaunchCoverActivity target) {
    this.binder = binder;
    this.target = target;
  }
  
  @Override
  public final void doClick(View view) {
    target.continueClicked = true;
    ActivityUtil.openInAppPicker(target, false, "first_launch");
  }
}
