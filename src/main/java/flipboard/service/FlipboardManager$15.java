/*
 * Handles the result of creating a Flipboard account. On success it makes a new User active if the
 * returned userid differs from the current uid. It then copies the returned services and magazines
 * onto the active user, tells the caller SUCCEEDED and broadcasts FLIPBOARD_ACCOUNT_CREATED on
 * sectionsBus. Errors are reported as FAILED, or as FAILED_WITH_MESSAGE when the status is 0 or
 * the device is offline.
 */
package flipboard.service;

import flipboard.app.R;
import flipboard.io.NetworkManager;
import flipboard.model.UserInfo;
import flipboard.toolbox.Observer;
import flipboard.util.Log;

class FlipboardManager$15 extends Flap$AccountRequestObserver {
    final FlipboardManager manager;
    final Observer observer;

    FlipboardManager$15(FlipboardManager flipboardManager, Observer observer) {
        this.manager = flipboardManager;
        this.observer = observer;
    }

    @Override
    public final void onSuccess(Object message) {
        UserInfo info = (UserInfo) message;
        // Converted to a string so it can be compared with the string uid.
        String userid = String.valueOf(info.userid);
        if (!userid.equals(this.manager.user.uid)) {
            User user = new User(userid);
            this.manager.setActiveUser(user);
            user.addStateObserver(null);
        }
        // Runs after any user switch, so it updates whichever user is now active.
        this.manager.user.updateAccounts(info.myServices, info.myReadLaterServices);
        this.manager.user.setMagazines(info.magazines);
        this.observer.onNotify(this.manager, FlipboardManager$CreateAccountMessage.SUCCEEDED, info);
        this.manager.sectionsBus.notifyObservers(FlipboardManager$SectionsAndAccountMessage.FLIPBOARD_ACCOUNT_CREATED, this.manager.user);
    }

    @Override
    public final void onError(int status, String message) {
        Log.mainLog.warn("failure [%s]: %s", Integer.valueOf(status), message);
        if (!NetworkManager.instance.isOnline()) {
            // When offline, the server's status and message are replaced with a localized offline
            // text, which forces the FAILED_WITH_MESSAGE branch.
            status = 0;
            message = this.manager.context.getResources().getString(R.string.error_offline_login);
        }
        // Only status 0, whether sent by the server or set above when offline, yields
        // FAILED_WITH_MESSAGE; any other status yields FAILED with the raw message.
        if (status == 0) {
            this.observer.onNotify(this.manager, FlipboardManager$CreateAccountMessage.FAILED_WITH_MESSAGE, message);
        } else {
            this.observer.onNotify(this.manager, FlipboardManager$CreateAccountMessage.FAILED, message);
        }
    }
}
