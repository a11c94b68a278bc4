/*
 * Receives the lengthened referral URL for a gift launch on the main thread and acts on how long
 * it took. A response later than ReferredHandler.retryDelayMs after subscribing shows a gift
 * dialog over the cover; an earlier one opens the URL and closes the cover.
 */
package flipboard.activities;

import android.os.SystemClock;

import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.model.LengthenURLResponse;
import flipboard.service.FlipboardManager;
import flipboard.service.ReferredHandler;
import flipboard.toolbox.rx.SubscriberAdapter;
import flipboard.util.FirstLaunchHelper;
import flipboard.util.FlipItUtil;

class FirstLaunchCoverActivity$2 extends SubscriberAdapter<LengthenURLResponse> {
  final FirstLaunchCoverActivity activity;
  
  final long startTime;
  
  FirstLaunchCoverActivity$2(FirstLaunchCoverActivity activity, long startTime) {
    this.activity = activity;
    this.startTime = startTime;
  }
  
  @Override
  public void onError(Throwable e) {
    // Errors are only printed, and only in debug mode; the cover stays as it is.
    if (FlipboardManager.instance.debugMode)
      e.printStackTrace(); 
  }
  
  @Override
  public void onNext(LengthenURLResponse response) {
    if (SystemClock.elapsedRealtime() - startTime > ReferredHandler.retryDelayMs) {
      FLAlertDialogFragment dialog = FirstLaunchHelper.createGiftDialog(activity, response);
      if (dialog != null)
        dialog.show(activity, "gift_receive"); 
      return;
    } 
    FlipItUtil.openLengthenedUrl(activity, response.result, "first_launch", null);
    activity.finish();
  }
}
