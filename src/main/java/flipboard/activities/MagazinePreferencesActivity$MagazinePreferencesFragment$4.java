/*
 * Shows the save progress dialog under the tag editing_magazine. The save handler posts this
 * Runnable with a delay, and the request observer removes it from the queue, so it runs only if
 * the server has not answered by then.
 */
package flipboard.activities;

import flipboard.gui.dialog.FLProgressDialogFragment;

class MagazinePreferencesActivity$MagazinePreferencesFragment$4
  implements Runnable
{
  final MagazinePreferencesActivity$MagazinePreferencesFragment fragment;
  final FLProgressDialogFragment dialog;
  
  MagazinePreferencesActivity$MagazinePreferencesFragment$4(MagazinePreferencesActivity$MagazinePreferencesFragment fragment, FLProgressDialogFragment dialog)
  {
    this.fragment = fragment;
    this.dialog = dialog;
  }
  
  @Override
  public void run()
  {
    this.dialog.show(this.fragment.activity.getSupportFragmentManager(), "editing_magazine");
  }
}
