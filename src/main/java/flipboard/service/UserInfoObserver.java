/*
 * Applies fetched user info to the user: the private profile, accounts, magazines and state. It
 * persists the statistics when they change, then tells the optional callback whether the fetch
 * succeeded.
 */
package flipboard.service;

import flipboard.model.UserInfo;
import flipboard.model.UserState;
import flipboard.toolbox.rx.ObserverAdapter;
import flipboard.util.Log;

class UserInfoObserver extends ObserverAdapter<UserInfo> {

    final User user;
    final Flap$TypedResultObserver observer;

    UserInfoObserver(User pUser, Flap$TypedResultObserver pObserver) {
        super();
        user = pUser;
        observer = pObserver;
    }

    @Override
    public void onNext(UserInfo userInfo) {
        UserInfo clearedInfo = userInfo.get();
        // Empty info changes nothing, but the callback below is still told it succeeded.
        if (!clearedInfo.empty()) {
            user.loaded = clearedInfo.privateProfile;

            // accounts
            user.updateAccounts(clearedInfo.myServices, clearedInfo.myReadLaterServices);

            // magazines
            user.setMagazines(clearedInfo.magazines);

            // send info to synchroniser
            user.syncUserState(new UserState(clearedInfo));
            // Reading user.userState.statistics needs userState to be non-null at this point; the
            // state is persisted only when the statistics differ.
            if (clearedInfo.userState != null && !clearedInfo.userState.equals(user.userState.statistics)) {
                user.userState.statistics = clearedInfo.userState;
                user.persistUserState();
            }
        }
        // The callback may be null; success and failure both pass null to it.
        if (observer != null) {
            observer.onSuccess(null);
        }
    }

    @Override
    public void onError(Throwable e) {
        Log.mainLog.debug("failure: %s", e.getMessage());
        if (observer != null) {
            observer.onFailure(null);
        }
    }
}
