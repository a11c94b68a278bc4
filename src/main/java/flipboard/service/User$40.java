/*
 * Observer for a follow request. On failure it restores the section's isFollowingAuthor flag to
 * its value from before the request. It then announces FOLLOWING_CHANGED on the event bus and to
 * observers.
 */
package flipboard.service;

import flipboard.model.FlapObjectResult;
import flipboard.toolbox.rx.ObserverAdapter;

class User$40 extends ObserverAdapter<FlapObjectResult> {
    final User user;
    final Section section;
    final boolean previousFollowing;

    User$40(User user, Section section, boolean z) {
        this.user = user;
        this.section = section;
        this.previousFollowing = z;
    }

    @Override
    public void onError(Throwable th) {
        this.section.tocSection.isFollowingAuthor = this.previousFollowing;
        this.user.eventBus.post(new User$UserEvent(User$Message.FOLLOWING_CHANGED, this.user, this.section, null));
        this.user.notifyObservers(User$Message.FOLLOWING_CHANGED, this.section);
    }
}
