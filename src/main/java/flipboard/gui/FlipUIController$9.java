/*
 * Final subscriber of postFlip's chain. It ignores results and handles only errors, showing an
 * error toast built from the application context, with the offline message when NetworkManager
 * reports no connection.
 */
package flipboard.gui;

import android.content.Context;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.io.NetworkManager;
import flipboard.toolbox.rx.ObserverAdapter;

final class FlipUIController$9 extends ObserverAdapter<String> {
    @Override
    public final void onError(Throwable e) {
        Context context = FlipboardApplication.instance;
        new FLToast(context).show(R.drawable.toast_error,
                !NetworkManager.instance.isOnline() ? context.getString(R.string.flip_failed_offline_toast)
                        : context.getString(R.string.flip_failed_toast));
    }
}
