package flipboard.service;

import android.content.Intent;

/**
 * Callbacks for fetching the Google access token.
 */
public interface GoogleApiHelper$AccessTokenResultHandler {
    /**
     * Called with the result of retrieving the access token.
     *
     * @param token The access token or null if retrieving failed.
     */
    void onTokenReceived(String token);

    /**
     * Called if the access token could not be retrieved since the user has not granted the required
     * permissions to the app.
     *
     * @param intent The intent that can be used to request the permissions from the user.
     */
    void onRecoverableAuthFailure(Intent intent);
}
