package flipboard.activities;

/**
 * Runs on the main thread after a successful save.
 */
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
    // The local magazine is updated even when the activity is gone. The UI steps and finishing run
    // only while the activity is still set.
    this.observer.fragment.flipboardManager.user.updateMagazine(this.observer.fragment.magazine);
    if (this.observer.fragment.activity != null)
    {
      this.observer.finishEditing();
      this.observer.fragment.activity.getToast().show(2130837955, this.observer.fragment.activity.getString(2131427574));
      this.observer.fragment.activity.finish();
    }
  }
}
