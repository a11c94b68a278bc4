package flipboard.service;

/**
 * Outcome sent to the observer of an account update; FAILED_WITH_MESSAGE carries a text for
 * the user.
 */
public enum FlipboardManager$UpdateAccountMessage {
    SUCCEEDED,
    FAILED,
    FAILED_WITH_MESSAGE
}
