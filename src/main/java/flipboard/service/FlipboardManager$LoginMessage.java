package flipboard.service;

/**
 * Outcome sent to the observer of FlipboardManager.login; SWITCHAROO asks to confirm replacing
 * the signed-in account.
 */
public enum FlipboardManager$LoginMessage {
    SUCCEEDED,
    FAILED,
    SWITCHAROO
}
