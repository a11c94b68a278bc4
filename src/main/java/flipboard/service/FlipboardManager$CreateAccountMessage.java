package flipboard.service;

/**
 * Outcome sent to the observer of FlipboardManager.createAccount; FAILED_WITH_MESSAGE carries a text for
 * the user.
 */
public enum FlipboardManager$CreateAccountMessage {
    SUCCEEDED,
    FAILED,
    FAILED_WITH_MESSAGE
}
