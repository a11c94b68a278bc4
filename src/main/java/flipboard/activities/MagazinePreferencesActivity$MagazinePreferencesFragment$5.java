/*
 * Observes the result of the magazine edit request. Both outcomes are logged and then moved to the
 * UI thread through $5$1 or $5$2. Each of those calls finishEditing, which cancels the pending
 * progress-dialog Runnable and dismisses the dialog. The failure path is dropped when the fragment
 * has no activity.
 */
package flipboard.activities;

import flipboard.gui.dialog.FLProgressDialogFragment;
import flipboard.service.Flap$TypedResultObserver;
import flipboard.service.FlipboardManager;

import java.util.Map;

class MagazinePreferencesActivity$MagazinePreferencesFragment$5
  implements Flap$TypedResultObserver
{
  final MagazinePreferencesActivity$MagazinePreferencesFragment fragment;
  /**
   * This is the delayed Runnable that shows the progress dialog; removing it before it runs keeps
   * the dialog from ever appearing.
   */
  final Runnable showProgress;
  final FLProgressDialogFragment progressDialog;
  
  MagazinePreferencesActivity$MagazinePreferencesFragment$5(MagazinePreferencesActivity$MagazinePreferencesFragment fragment, Runnable showProgress, FLProgressDialogFragment progressDialog)
  {
    this.fragment = fragment;
    this.showProgress = showProgress;
    this.progressDialog = progressDialog;
  }
  
  @Override
  public final void onSuccess(Object result)
  {
    Map map = (Map) result;
    FlipboardActivity.activityLog.info("edit magazine success %s", map);
    // The success work is posted to the UI thread because it updates views and finishes the
    // activity.
    this.fragment.flipboardManager.runOnUiThread(new MagazinePreferencesActivity$MagazinePreferencesFragment$5$1(this));
  }
  
  @Override
  public final void onFailure(String message)
  {
    FlipboardActivity.activityLog.info("edit magazine notifyFailure %s", message);
    if (this.fragment.activity != null) {
      this.fragment.flipboardManager.runOnUiThread(new MagazinePreferencesActivity$MagazinePreferencesFragment$5$2(this));
    }
  }
  
  final void finishEditing()
  {
    FlipboardManager.instance.removeCallbacks(this.showProgress);
    // Dismissal is skipped when the activity is not resumed, but the pending show has already been
    // removed above.
    if (this.fragment.activity.resumed) {
      this.progressDialog.dismiss();
    }
  }
}
