package flipboard.remoteservice;

import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;

/**
 * Helpers for the sections the remote service keeps for other apps. Those are library sections,
 * held apart from the user's own sections (User.tempSections), so the user's lookups miss them.
 */
public class RemoteServiceUtil {

    /**
     * The library section with this remote id; null when there is none.
     */
    public static Section findSection(String sectionId) {
        User user = FlipboardManager.instance.user;
        if (sectionId == null || user == null || user.tempSections == null) {
            return null;
        }
        for (Section section : user.tempSections) {
            if (section.matchesRemoteId(sectionId)) {
                return section;
            }
        }
        return null;
    }
}
