/*
 * Observer for the fetch of the user's own magazines. It stores the result in memory and through
 * saveMagazines, then counts down magazineFetchState, which it shares with the contributor fetch
 * in User$57. Only the callback that brings the count to zero posts MAGAZINES_CHANGED, so the
 * change is announced once both fetches have finished.
 */
package flipboard.service;

import flipboard.model.MagazineListResult;
import flipboard.toolbox.rx.ObserverAdapter;

import java.util.ArrayList;

class User$56 extends ObserverAdapter {
    final User user;

    User$56(User user) {
        this.user = user;
    }

    @Override
    public void onNext(Object obj) {
        MagazineListResult magazineListResult = (MagazineListResult) obj;
        this.user.magazines = magazineListResult.magazines;
        // A null list in the result becomes an empty ArrayList, so both saveMagazines and later
        // readers receive a list.
        if (this.user.magazines == null) {
            this.user.magazines = new ArrayList<>();
        }
        this.user.saveMagazines(this.user.magazines, false);
        if (this.user.magazineFetchState.decrementAndGet() == 0) {
            this.user.eventBus.post(new User$UserEvent(User$Message.MAGAZINES_CHANGED, this.user, null, null));
            this.user.notifyObservers(User$Message.MAGAZINES_CHANGED, this.user.magazines);
        }
    }

    @Override
    public void onError(Throwable th) {
        // A failure counts down too; if it brings the counter to zero, the change is announced here.
        if (this.user.magazineFetchState.decrementAndGet() == 0) {
            this.user.eventBus.post(new User$UserEvent(User$Message.MAGAZINES_CHANGED, this.user, null, null));
            this.user.notifyObservers(User$Message.MAGAZINES_CHANGED, this.user.magazines);
        }
        User.log.debug("failure fetching magazines: %s", th);
    }
}
