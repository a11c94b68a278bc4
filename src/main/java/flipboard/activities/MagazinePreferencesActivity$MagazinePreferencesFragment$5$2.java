/*
 * Runs on the UI thread after a failed magazine edit: it stops the progress dialog and shows an
 * error toast, leaving the preferences screen open so the edits remain and the save can be tried
 * again.
 */
package flipboard.activities;

import flipboard.app.R;

class MagazinePreferencesActivity$MagazinePreferencesFragment$5$2
  implements Runnable
{
  final MagazinePreferencesActivity$MagazinePreferencesFragment$5 observer;
  
  MagazinePreferencesActivity$MagazinePreferencesFragment$5$2(MagazinePreferencesActivity$MagazinePreferencesFragment$5 observer)
  {
    this.observer = observer;
  }
  
  @Override
  public void run()
  {
    this.observer.finishEditing();
    this.observer.fragment.activity.getToast().show(R.drawable.toast_error, this.observer.fragment.activity.getString(R.string.magazine_save_failed_toast));
  }
}
