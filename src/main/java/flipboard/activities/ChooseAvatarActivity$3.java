/*
 * Shows a new progress dialog and is posted to the UI thread before the avatar upload starts.
 */
package flipboard.activities;

class ChooseAvatarActivity$3 implements Runnable {
    final ChooseAvatarActivity activity;

    ChooseAvatarActivity$3(ChooseAvatarActivity chooseavataractivity) {
        activity = chooseavataractivity;
    }

    @Override
    public void run() {
        activity.newProgressDialogParams().show();
    }
}
