/*
 * Observer for the contributor magazine fetch. It stores the result as contributorMagazines and
 * saves it with the contributor flag set. It then counts down magazineFetchState, which it shares
 * with User$56. The callback that reaches zero announces MAGAZINES_CHANGED and passes the own
 * magazines list, not the contributor list.
 */
package flipboard.service;

import flipboard.model.MagazineListResult;
import flipboard.toolbox.rx.ObserverAdapter;

import java.util.Collections;

class User$57 extends ObserverAdapter {
    final User user;

    User$57(User user) {
        this.user = user;
    }

    @Override
    public void onNext(Object obj) {
        MagazineListResult magazineListResult = (MagazineListResult) obj;
        this.user.contributorMagazines = magazineListResult.magazines;
        if (this.user.contributorMagazines == null) {
            // A null result becomes Collections.emptyList(), which cannot be modified, unlike the
            // ArrayList that User$56 uses.
            this.user.contributorMagazines = Collections.emptyList();
        }
        this.user.saveMagazines(this.user.contributorMagazines, true);
        if (this.user.magazineFetchState.decrementAndGet() == 0) {
            this.user.eventBus.post(new User$UserEvent(User$Message.MAGAZINES_CHANGED, this.user, null, null));
            this.user.notifyObservers(User$Message.MAGAZINES_CHANGED, this.user.magazines);
        }
    }

    @Override
    public void onError(Throwable th) {
        // A failure counts down, logs, and announces the own magazines if it was the last fetch.
        User.log.debug("failure fetching contributor magazines: %s", th);
        if (this.user.magazineFetchState.decrementAndGet() == 0) {
            this.user.eventBus.post(new User$UserEvent(User$Message.MAGAZINES_CHANGED, this.user, null, null));
            this.user.notifyObservers(User$Message.MAGAZINES_CHANGED, this.user.magazines);
        }
    }
}
