/*
 * Listener for the save progress dialog: cancelling the dialog only dismisses it, while the edit
 * request keeps running and its observer still handles the result.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.FLDialogAdapter;

class MagazinePreferencesActivity$MagazinePreferencesFragment$3 extends FLDialogAdapter {
  final MagazinePreferencesActivity$MagazinePreferencesFragment fragment;

  MagazinePreferencesActivity$MagazinePreferencesFragment$3(MagazinePreferencesActivity$MagazinePreferencesFragment fragment) {
    super();
    this.fragment = fragment;
  }

  @Override
  public final void onCancel(DialogFragment dialogFragment) {
    dialogFragment.dismiss();
  }
}
