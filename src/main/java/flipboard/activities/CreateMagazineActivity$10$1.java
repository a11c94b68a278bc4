/*
 * Moves the success path's progress-dialog dismissal onto the UI thread through the observer's
 * dismissProgress.
 */
package flipboard.activities;

class CreateMagazineActivity$10$1 implements Runnable {
    final CreateMagazineActivity$10 owner;

    CreateMagazineActivity$10$1(CreateMagazineActivity$10 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.dismissProgress();
    }
}
