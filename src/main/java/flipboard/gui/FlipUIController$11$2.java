/*
 * Runnable posted to the UI thread when magazine creation fails. It shows an error toast, and
 * picks the offline message whenever NetworkManager reports the device is not online.
 */
package flipboard.gui;

import flipboard.app.R;
import flipboard.io.NetworkManager;

class FlipUIController$11$2 implements Runnable
{
    final FlipUIController$11 outer;

    FlipUIController$11$2(FlipUIController$11 outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        String toastText;
        if (!NetworkManager.instance.isOnline()) {
            toastText = outer.controller.activity.getString(R.string.flip_failed_offline_toast);
        } else {
            toastText = outer.controller.activity.getString(R.string.flip_failed_toast);
        }

        outer.controller.activity.getToast().show(R.drawable.toast_error, toastText);
    }
}
