/*
 * Counts foreground visits of the cover in shared preferences. Each FOREGROUNDED message for this
 * exact activity adds one to app_view_count, which onResume sends as view_count in its enter
 * event.
 */
package flipboard.activities;

import android.app.Activity;

import flipboard.service.FlipboardManager;
import flipboard.toolbox.AppStateHelper;
import flipboard.toolbox.AppStateHelper$Message;
import flipboard.toolbox.Observer;

class FirstLaunchCoverActivity$1 implements Observer<AppStateHelper, AppStateHelper$Message, Activity> {
  final FirstLaunchCoverActivity activity;
  
  FirstLaunchCoverActivity$1(FirstLaunchCoverActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public final void onNotify(AppStateHelper helper, AppStateHelper$Message message, Activity target) {
    // Count only when this activity itself comes to the foreground.
    if (message == AppStateHelper$Message.FOREGROUNDED && target == activity) {
      // A missing key reads as 0, so the first visit writes 1.
      int viewCount = FlipboardManager.instance.sharedPreferences.getInt("app_view_count", 0) + 1;
      FlipboardManager.instance.sharedPreferences.edit().putInt("app_view_count", viewCount).apply();
    } 
  }
}
