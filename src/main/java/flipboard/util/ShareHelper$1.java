/*
 * Observer for a magazine delete request. On success it drops the matching magazine from the
 * current user's list, unsubscribes the section of that magazine and tells listeners that the
 * magazines changed. On failure it only logs the message.
 */
package flipboard.util;

import flipboard.model.Magazine;
import flipboard.service.Flap$TypedResultObserver;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.service.User$Message;
import flipboard.service.User$UserEvent;

import java.util.Map;

final class ShareHelper$1 implements Flap$TypedResultObserver {
    final FlipboardManager flipboardManager;
    final String magazineTarget;

    ShareHelper$1(FlipboardManager flipboardManager, String str) {
        this.flipboardManager = flipboardManager;
        this.magazineTarget = str;
    }

    @Override
    public final void onSuccess(Object obj) {
        ShareHelper.log.info("magazine deleted %s", (Map) obj);
        User user = this.flipboardManager.user;
        Magazine magazine = null;
        // The list may be null; then nothing is removed, but the change is still broadcast below.
        if (user.magazines != null) {
            for (Magazine candidate : user.magazines) {
                // Only the first magazine whose target equals the deleted target is taken.
                if (candidate.magazineTarget.equals(this.magazineTarget)) {
                    magazine = candidate;
                    break;
                }
            }
        }
        if (magazine != null) {
            user.magazines.remove(magazine);
            Section section = user.findSection(magazine.remoteid);
            // The section is found by the magazine's remote id, and the debug line is written only
            // when removeSection reports success.
            if (section != null && user.removeSection(section)) {
                User.log.debug("Removed magazine from subscriptions because it was removed from 'My magazines'");
            }
        }
        // The change is announced on both the event bus and the observer list, even when no
        // magazine matched.
        user.eventBus.post(new User$UserEvent(User$Message.MAGAZINES_CHANGED, user, null, null));
        user.notifyObservers(User$Message.MAGAZINES_CHANGED, null);
    }

    @Override
    public final void onFailure(String errorMsg) {
        ShareHelper.log.info("deleting magazine failed %s", errorMsg);
    }
}
