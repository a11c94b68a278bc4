package flipboard.util;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;

import flipboard.activities.FlipboardActivity;
import flipboard.service.FlipboardManager;

import java.io.IOException;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * Gets a Google access token for signing in with Google+ (authScopeType 2) or YouTube (3). The
 * host connects apiClient; once connected the token of the device's Google account is fetched and
 * handed to the listener. A failed connection is kept in connectionResult for the host to resolve
 * (request 9000); a token that needs the user's consent starts the consent screen (request 7737),
 * after which the host calls fetchAuthToken again.
 */
public class GooglePlusSignInClient implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    static final Log log = Log.getLogger("googleplus");
    static final int REQUEST_AUTHORIZATION = 7737;

    public interface GooglePlusSignInListener {
        void onAuthToken(int authScopeType, String token);

        void onAuthError(String message);
    }

    public GoogleApiClient apiClient;
    public ConnectionResult connectionResult;
    public final Context context;
    final int authScopeType;
    final GooglePlusSignInListener listener;

    GooglePlusSignInClient(FlipboardActivity activity, int authScopeType, GooglePlusSignInListener listener) {
        this.context = activity;
        this.authScopeType = authScopeType;
        this.listener = listener;
        apiClient = new GoogleApiClient.Builder(activity)
                .addApi(Plus.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }

    /**
     * The client, or an error when Google Play services are missing on the device.
     */
    public static Observable<GooglePlusSignInClient> observeClient(final FlipboardActivity activity, final int authScopeType, final GooglePlusSignInListener listener) {
        return Observable.fromCallable(new Callable<GooglePlusSignInClient>() {
            @Override
            public GooglePlusSignInClient call() {
                int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
                if (status != ConnectionResult.SUCCESS) {
                    throw new IllegalStateException("Google Play services unavailable: " + status);
                }
                return new GooglePlusSignInClient(activity, authScopeType, listener);
            }
        });
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        connectionResult = null;
        FlipboardManager.instance.runInBackground("GooglePlusSignInClient:onConnected", new Runnable() {
            @Override
            public void run() {
                fetchAuthToken();
            }
        });
    }

    @Override
    public void onConnectionSuspended(int cause) {
        log.info("connection suspended: %s", cause);
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        connectionResult = result;
        notifyError("Google sign-in failed: " + result.getErrorCode());
    }

    /**
     * Fetches the token; blocks, so it must run off the main thread.
     */
    public void fetchAuthToken() {
        String accountName = FlipboardUtil.getDefaultUsernameOrEmail(context);
        if (accountName == null) {
            notifyError("No Google account on this device");
            return;
        }
        try {
            final String token = GoogleAuthUtil.getToken(context, accountName, getScope());
            FlipboardManager.instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onAuthToken(authScopeType, token);
                }
            });
        } catch (final UserRecoverableAuthException e) {
            FlipboardManager.instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((FlipboardActivity) context).startActivityForResult(e.getIntent(), REQUEST_AUTHORIZATION);
                }
            });
        } catch (GoogleAuthException | IOException e) {
            notifyError(e.getMessage());
        }
    }

    /**
     * Forgets a token once it was used, so the next sign-in fetches a fresh one.
     */
    public void clearToken(final String token) {
        FlipboardManager.instance.runInBackground("GooglePlusSignInClient:clearToken", new Runnable() {
            @Override
            public void run() {
                try {
                    GoogleAuthUtil.clearToken(context, token);
                } catch (GoogleAuthException | IOException e) {
                    log.warn("%-E", e);
                }
            }
        });
    }

    /**
     * Access asked for: the profile for Google+, the videos for YouTube.
     */
    String getScope() {
        return authScopeType == 3 ? "oauth2:youtube" : "oauth2:profile email";
    }

    private void notifyError(final String message) {
        FlipboardManager.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onAuthError(message);
            }
        });
    }
}
