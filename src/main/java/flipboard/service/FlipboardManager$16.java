/*
 * Handles the result of updating the current Flipboard account. It keeps the existing user,
 * ignores the returned userid and copies the returned services and magazines onto that user. It
 * then calls setActiveUser with the same user, tells the caller SUCCEEDED and broadcasts
 * FLIPBOARD_ACCOUNT_UPDATED. Errors map to FAILED, or to FAILED_WITH_MESSAGE when the status is 0
 * or the device is offline.
 */
package flipboard.service;

import flipboard.app.R;
import flipboard.io.NetworkManager;
import flipboard.model.UserInfo;
import flipboard.toolbox.Observer;
import flipboard.util.Log;

public class FlipboardManager$16 extends Flap$AccountRequestObserver {
    final FlipboardManager manager;
    final Observer observer;

    public FlipboardManager$16(FlipboardManager flipboardManager, Observer observer) {
        this.manager = flipboardManager;
        this.observer = observer;
    }

    @Override
    public final void onSuccess(Object message) {
        UserInfo info = (UserInfo) message;
        this.manager.user.updateAccounts(info.myServices, info.myReadLaterServices);
        this.manager.user.setMagazines(info.magazines);
        // The accounts and magazines are updated first, so this call receives the user with the
        // new data already applied.
        this.manager.setActiveUser(this.manager.user);
        this.manager.user.addStateObserver(null);
        this.observer.onNotify(this.manager, FlipboardManager$UpdateAccountMessage.SUCCEEDED, null);
        this.manager.sectionsBus.notifyObservers(FlipboardManager$SectionsAndAccountMessage.FLIPBOARD_ACCOUNT_UPDATED, this.manager.user);
    }

    @Override
    public final void onError(int status, String message) {
        Log.mainLog.warn("failure [%s]: %s", Integer.valueOf(status), message);
        if (!NetworkManager.instance.isOnline()) {
            status = 0;
            // The offline text replaces the server message and zeroes the status, choosing the
            // FAILED_WITH_MESSAGE branch.
            message = this.manager.context.getResources().getString(R.string.error_offline_login);
        }
        if (status == 0) {
            this.observer.onNotify(this.manager, FlipboardManager$UpdateAccountMessage.FAILED_WITH_MESSAGE, message);
        } else {
            this.observer.onNotify(this.manager, FlipboardManager$UpdateAccountMessage.FAILED, message);
        }
    }
}
