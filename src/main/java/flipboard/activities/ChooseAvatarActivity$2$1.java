/*
 * Runs on the UI thread after a successful upload: it reloads the avatar view from the new URL,
 * then closes the progress dialog.
 */
package flipboard.activities;

class ChooseAvatarActivity$2$1 implements Runnable {
    final ChooseAvatarActivity$2 observer;

    ChooseAvatarActivity$2$1(ChooseAvatarActivity$2 observer) {
        this.observer = observer;
    }

    @Override
    public void run() {
        observer.activity.loadAvatarImage();
        observer.activity.dismissProgressDialog();
    }
}
