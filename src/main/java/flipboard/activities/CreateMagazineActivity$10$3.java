/*
 * Runs the failure path on the UI thread: closes the progress dialog, shows an error toast, then
 * finishes the activity, leaving the canceled result set in onCreate.
 */
package flipboard.activities;

import flipboard.app.R;

class CreateMagazineActivity$10$3 implements Runnable {
    final CreateMagazineActivity$10 owner;

    CreateMagazineActivity$10$3(CreateMagazineActivity$10 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.dismissProgress();
        owner.activity.getToast().show(R.drawable.toast_message, owner.activity.getResources().getString(R.string.error_creating_magazine));
        owner.activity.finish();
    }
}
