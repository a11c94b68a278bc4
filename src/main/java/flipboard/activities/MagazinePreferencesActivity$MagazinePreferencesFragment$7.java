/*
 * Listener for the delete-magazine confirmation. In that dialog the negative button is the delete
 * action and the positive one cancels, so deletion runs here. Afterwards the listener returns
 * result 1 and closes the screen, but only when the activity is resumed.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.util.ShareHelper;

class MagazinePreferencesActivity$MagazinePreferencesFragment$7 extends FLDialogAdapter {
    final MagazinePreferencesActivity$MagazinePreferencesFragment fragment;

    MagazinePreferencesActivity$MagazinePreferencesFragment$7(MagazinePreferencesActivity$MagazinePreferencesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onNegativeClick(DialogFragment dialogFragment) {
        super.onNegativeClick(dialogFragment);
        // The delete request is sent even when the activity is no longer resumed.
        ShareHelper.deleteMagazine(this.fragment.magazine.magazineTarget);
        if (this.fragment.activity.resumed) {
            this.fragment.activity.setResult(1);
            this.fragment.activity.finish();
        }

    }

}
