/*
 * Selects the fragment's mode. RELOGIN_TO_FACEBOOK_SERVICE forces a new session that asks for all
 * permissions.
 */
package flipboard.activities;

public enum FacebookAuthenticateFragment$FragmentAction {
    ADD_TO_EXISTING_ACCOUNT,
    RELOGIN_TO_FACEBOOK_SERVICE
}
