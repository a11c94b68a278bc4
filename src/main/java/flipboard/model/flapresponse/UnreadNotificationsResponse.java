package flipboard.model.flapresponse;

import flipboard.json.JsonSerializable;

import java.util.Map;

/**
 * Unread notification counts by the remote id of the notifications section.
 */
public class UnreadNotificationsResponse extends JsonSerializable {
    public boolean success;
    public Map<String, Integer> unreadCounts;

    /**
     * 0 when the section has no count.
     */
    public int getUnreadCount(String sectionRemoteId) {
        Integer count = unreadCounts != null ? unreadCounts.get(sectionRemoteId) : null;
        return count != null ? count : 0;
    }
}
