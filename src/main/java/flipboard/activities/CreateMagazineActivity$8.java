/*
 * Dialog listener whose dismiss callback closes the dialog fragment it is given; the activity
 * reference is stored but not read here.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.FLDialogAdapter;

class CreateMagazineActivity$8 extends FLDialogAdapter {
    final CreateMagazineActivity activity;

    CreateMagazineActivity$8(CreateMagazineActivity createMagazineActivity) {
        this.activity = createMagazineActivity;
    }

    @Override
    public final void onDismiss(DialogFragment dialogFragment) {
        dialogFragment.dismiss();
    }
}
