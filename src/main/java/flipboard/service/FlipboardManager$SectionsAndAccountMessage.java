package flipboard.service;

/**
 * Messages of FlipboardManager.sectionsBus about the current user's sections and accounts.
 */
public enum FlipboardManager$SectionsAndAccountMessage {
    SECTIONS_CHANGED,
    ADD_ACCOUNT,
    REMOVE_ACCOUNT,
    MAGAZINES_CHANGED,
    FLIPBOARD_ACCOUNT_CREATED,
    FLIPBOARD_ACCOUNT_UPDATED,
    FLIPBOARD_ACCOUNT_LOGGED_IN,
    TOC_SECTIONS_CREATED,
    RESET_SECTIONS
}
