/*
 * Listener for the title and description edit dialogs. On OK it validates the text and, if the
 * text is valid, writes it into the preference's summary, where the save handler later reads it
 * back. The dialog is created with auto-dismiss off, so it stays open until this listener
 * dismisses it.
 */
package flipboard.activities;

import android.preference.Preference;
import android.support.v4.app.DialogFragment;

import flipboard.gui.FLEditText;
import flipboard.gui.dialog.EditTextDialogFragment;
import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.toolbox.AndroidUtil;

class MagazinePreferencesActivity$MagazinePreferencesFragment$2 extends FLDialogAdapter {
  final MagazinePreferencesActivity$MagazinePreferencesFragment fragment;

  final EditTextDialogFragment dialog;

  final Preference preference;

  MagazinePreferencesActivity$MagazinePreferencesFragment$2(MagazinePreferencesActivity$MagazinePreferencesFragment fragment, EditTextDialogFragment dialog, Preference preference) {
    super();
    this.fragment = fragment;
    this.dialog = dialog;
    this.preference = preference;
  }

  @Override
  public final void onPositiveClick(DialogFragment dialogFragment) {
    FLEditText flEditText = this.dialog.editText;
    // With no edit text nothing happens and the dialog stays open; a failed validation shakes the
    // field instead of closing the dialog.
    if (flEditText != null) {
      if (flEditText.validate(false)) {
        this.preference.setSummary(this.dialog.editText.getText().toString());
        dialogFragment.dismiss();
      } else {
        AndroidUtil.createShakeAnimation(flEditText).start();
      }
    }
  }

  @Override
  public final void onNegativeClick(DialogFragment dialogFragment) {
    dialogFragment.dismiss();
  }

  @Override
  public final void onDismiss(DialogFragment dialogFragment) {
    AndroidUtil.hideSoftKeyboard(this.fragment.getActivity());
  }
}
