/*
 * Watches the server call for a follow or unfollow request. On error it restores the section's
 * follow flag and announces FOLLOWING_CHANGED; on completion it records a follow usage event.
 */
package flipboard.service;

import flipboard.model.FlapObjectResult;
import flipboard.toolbox.rx.ObserverAdapter;
import flipboard.toolbox.usage.UsageEvent;

class FollowSectionObserver extends ObserverAdapter<FlapObjectResult> {
    final User user;
    final Section section;
    /**
     * The follow state to restore if the request fails.
     */
    final boolean following;
    final String navFrom;

    FollowSectionObserver(User pUser, Section pSection, boolean pFollowing, String pNavFrom) {
        super();
        user = pUser;
        section = pSection;
        following = pFollowing;
        navFrom = pNavFrom;
    }

    @Override
    public void onError(Throwable e) {
        // reset following state
        section.tocSection.isFollowingAuthor = following;
        // The change is sent both on the event bus and to the user's direct observers, so
        // listeners of either kind re-read the restored flag.
        user.eventBus.post(new User$UserEvent(User$Message.FOLLOWING_CHANGED, user, section, null));
        user.notifyObservers(User$Message.FOLLOWING_CHANGED, section);
    }

    @Override
    public void onCompleted() {
        // The event carries the section id, partner id, feed type and navigation source.
        UsageEvent.create(UsageEvent.EventAction.follow,
                UsageEvent.EventCategory.social)
                .set(UsageEvent.CommonEventData.section_id, section.tocSection.remoteid)
                .set(UsageEvent.CommonEventData.partner_id, section.meta.partnerId)
                .set(UsageEvent.CommonEventData.type, section.tocSection.feedType)
                .set(UsageEvent.CommonEventData.nav_from, navFrom)
                .submit();
    }
}
