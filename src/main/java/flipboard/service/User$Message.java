package flipboard.service;

/**
 * What changed on a User, sent to its observers and on its event bus.
 */
public enum User$Message {
    SYNC_STARTED, SYNC_SUCCEEDED, SYNC_FAILED,
    SECTIONS_CHANGED, SECTION_ADDED, SECTION_REMOVED,
    ACCOUNT_ADDED, ACCOUNT_REMOVED,
    MAGAZINES_CHANGED, FOLLOWING_CHANGED, MUTED_AUTHORS_CHANGED,
    UNREAD_NOTIFICATIONS_UPDATED
}
