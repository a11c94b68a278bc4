/*
 * Handles a login response. On success it builds a new User from the returned id, makes it active,
 * loads its services and magazines, starts a magazine fetch and attaches FlipboardManager$17$1.
 * That observer reports login success only after the user's sync ends. Cancellation and errors
 * reach the caller as FAILED with a localized message, except status 2100, which is reported as
 * SWITCHAROO with no data.
 */
package flipboard.service;

import android.content.res.Resources;

import flipboard.app.R;
import flipboard.io.NetworkManager;
import flipboard.model.UserInfo;
import flipboard.toolbox.Observer;

public class FlipboardManager$17 extends Flap$AccountRequestObserver {
    final FlipboardManager manager;
    final Observer observer;

    public FlipboardManager$17(FlipboardManager flipboardManager, Observer observer) {
        this.manager = flipboardManager;
        this.observer = observer;
    }

    @Override
    public final void onSuccess(Object message) {
        UserInfo info = (UserInfo) message;
        String userid = String.valueOf(info.userid);
        // A new User is created even when the id matches the current user.
        User user = new User(userid);
        // Made active first: requests that updateAccounts starts (the unread count) go out under
        // the active user's id.
        this.manager.setActiveUser(user);
        user.updateAccounts(info.myServices, info.myReadLaterServices);
        user.setMagazines(info.magazines);
        user.fetchMagazines();
        // Success is not reported here; this observer delivers it once a sync finishes.
        user.addStateObserver(new FlipboardManager$17$1(this));
    }

    @Override
    public final void onCancel() {
        Resources res = this.manager.context.getResources();
        this.observer.onNotify(this.manager, FlipboardManager$LoginMessage.FAILED, res.getString(R.string.login_cancelled));
    }

    @Override
    public final void onError(int status, String message) {
        Resources res = this.manager.context.getResources();
        String userText;
        // Statuses 1102 and 1107 both get the bad-credentials text.
        if (status == 1102 || status == 1107) {
            userText = res.getString(R.string.login_error_credentials);
            this.observer.onNotify(this.manager, FlipboardManager$LoginMessage.FAILED, userText);
        } else if (status == 2100) {
            this.observer.onNotify(this.manager, FlipboardManager$LoginMessage.SWITCHAROO, null);
        } else if (NetworkManager.instance.isOnline()) {
            userText = res.getString(R.string.error_generic);
            this.observer.onNotify(this.manager, FlipboardManager$LoginMessage.FAILED, userText);
        } else {
            userText = res.getString(R.string.error_offline_message);
            this.observer.onNotify(this.manager, FlipboardManager$LoginMessage.FAILED, userText);
        }
    }
}
