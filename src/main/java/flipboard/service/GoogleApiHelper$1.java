/*
 * Connection-failure listener for the auto-managed Google API client; when connecting fails, it
 * runs the callback that was passed in with the helper, so the caller can carry on without Play
 * Services.
 */
package flipboard.service;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

class GoogleApiHelper$1 implements GoogleApiClient.OnConnectionFailedListener {
    final GoogleApiHelper helper;
    final Runnable callback;

    GoogleApiHelper$1(GoogleApiHelper helper, Runnable callback) {
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public final void onConnectionFailed(ConnectionResult connectionResult) {
        // Connecting failed, continue without the Google services.
        callback.run();
    }
}
