/*
 * Runs on the UI thread after a failed upload and only closes the progress dialog.
 */
package flipboard.activities;

class ChooseAvatarActivity$2$2 implements Runnable {
    final ChooseAvatarActivity$2 observer;

    ChooseAvatarActivity$2$2(ChooseAvatarActivity$2 observer) {
        this.observer = observer;
    }

    @Override
    public void run() {
        observer.activity.dismissProgressDialog();
    }
}
