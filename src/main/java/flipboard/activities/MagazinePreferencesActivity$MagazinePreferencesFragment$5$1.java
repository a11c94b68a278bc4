/*
 * Runs on the UI thread after a successful magazine edit. It stores the fragment's magazine on the
 * user again, and when the fragment still has an activity it stops the progress dialog, shows a
 * success toast and closes the screen.
 */
package flipboard.activities;

import flipboard.app.R;

class MagazinePreferencesActivity$MagazinePreferencesFragment$5$1
  implements Runnable
{
  final MagazinePreferencesActivity$MagazinePreferencesFragment$5 observer;
  
  MagazinePreferencesActivity$MagazinePreferencesFragment$5$1(MagazinePreferencesActivity$MagazinePreferencesFragment$5 observer)
  {
    this.observer = observer;
  }
  
  @Override
  public void run()
  {
    // This update happens even when the activity is already gone.
    this.observer.fragment.flipboardManager.user.updateMagazine(this.observer.fragment.magazine);
    if (this.observer.fragment.activity != null)
    {
      this.observer.finishEditing();
      this.observer.fragment.activity.getToast().show(R.drawable.toast_success, this.observer.fragment.activity.getString(R.string.magazine_saved_toast));
      this.observer.fragment.activity.finish();
    }
  }
}
