/*
 * Handles the user events that FollowButton subscribes to while attached. A failed sync for the
 * section whose remote id matches the button's link reverts the follow flag on both the link and
 * the section's TOC entry, then shows the default error toast. Any other event cross-fades the
 * button to the section's current follow state, but only when the section matches the link. Events
 * with no section, or with a section for some other link, change nothing.
 */
package flipboard.gui;

import flipboard.app.R;
import flipboard.activities.FlipboardActivity;
import flipboard.model.FeedSectionLink;
import flipboard.model.TocSection;
import flipboard.service.Section;
import flipboard.service.User$UserEvent;

import rx.functions.Action1;

class FollowButton$5 implements Action1 {
    FollowButton$5(FollowButton followButton) {
        this.followButton = followButton;
    }

    final FollowButton followButton;

    @Override
    public void call(Object obj) {
        User$UserEvent userEvent = (User$UserEvent) obj;
        Section section = userEvent.section;
        switch (userEvent.message) {
            case SYNC_FAILED:
                // sectionLink is null-checked because the button can be attached and receive
                // events before setSectionLink has been called.
                if (section != null && this.followButton.sectionLink != null && section.tocSection.remoteid.equals(this.followButton.sectionLink.remoteid)) {
                    TocSection tocSection = section.tocSection;
                    FeedSectionLink feedSectionLink = this.followButton.sectionLink;
                    // XOR with true negates the flag, so true becomes false and false becomes
                    // true. The same value is written to both objects so they stay in agreement.
                    boolean following = this.followButton.sectionLink.isFollowingAuthor ^ true;
                    feedSectionLink.isFollowingAuthor = following;
                    tocSection.isFollowingAuthor = following;
                    FLToast.showError(((FlipboardActivity) this.followButton.getContext()), this.followButton.getResources()
                                                                                            .getString(R.string
                                                                                                               .default_error_msg));
                    return;
                }
                return;
            default:
                // Reached for SECTION_ADDED, SECTION_REMOVED and FOLLOWING_CHANGED, the other
                // messages in the subscription; matchesLink decides whether this button is
                // affected.
                if (section != null && section.matchesLink(this.followButton.sectionLink)) {
                    this.followButton.crossFade(section.isFollowed());
                    return;
                }
                return;
        }
    }
}
