/*
 * Task that shows the given progress dialog through the activity's support fragment manager when
 * run.
 */
package flipboard.activities;

import flipboard.gui.dialog.FLProgressDialogFragment;

class CreateMagazineActivity$9 implements Runnable {
    final CreateMagazineActivity activity;
    final FLProgressDialogFragment progressDialog;

    CreateMagazineActivity$9(CreateMagazineActivity createMagazineActivity, FLProgressDialogFragment progressDialog) {
        this.activity = createMagazineActivity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void run() {
        // The tag identifies this dialog fragment within the fragment manager.
        this.progressDialog.show(this.activity.getSupportFragmentManager(), "creating_magazine");
    }
}
