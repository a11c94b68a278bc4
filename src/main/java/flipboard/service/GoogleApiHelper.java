package flipboard.service;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialPickerConfig;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;

import java.io.IOException;

/**
 * Handles the interaction with the various Google APIs on the device.
 */
public class GoogleApiHelper {

    /**
     * Stays null when the constructor ran the callback instead of building a client.
     */
    private GoogleApiClient apiClient;
    /**
     * Set only by handleSignInResult; requestAccessToken does nothing while it is null.
     */
    private GoogleSignInAccount account;
    /**
     * Last token from requestAccessToken; signOut clears it through GoogleAuthUtil and resets it
     * to null.
     */
    private String accessToken;

    /**
     * Constructs an instance of {@link GoogleApiHelper}.
     *
     * @param context  The context to use to connect to the Google services.
     * @param callback Run when Play Services is unavailable or connecting fails.
     */
    public GoogleApiHelper(FragmentActivity context, Runnable callback) {
        // If Play Services is unavailable, run the callback right away.
        int result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        // An out-of-date Play Services still gets a client, so a later connection failure reaches
        // the callback through the listener instead.
        if (result == ConnectionResult.SUCCESS || result == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
            // The listener runs the same callback, so the caller gets one signal for both an
            // unavailable service and a failed connection.
            GoogleApiHelper$1 listener = new GoogleApiHelper$1(this, callback);
            GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestProfile()
                    .build();
            // Let the activity manage the client, using client id 0.
            apiClient = new GoogleApiClient.Builder(context)
                    .enableAutoManage(context, 0, listener)
                    .addApi(Auth.CREDENTIALS_API)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, options)
                    .addApi(Plus.API)
                    .build();
        } else {
            callback.run();
        }
    }

    /**
     * Signs the user out.
     *
     * @param context The context use to reset the access token.
     */
    public final void signOut(Context context) {
        // Only the client sign-out depends on this check; the stored token below is cleared either
        // way.
        if (apiClient != null && apiClient.isConnected()) {
            Auth.GoogleSignInApi.signOut(apiClient);
        }
        if (accessToken != null) {
            try {
                GoogleAuthUtil.clearToken(context, accessToken);
            } catch (GoogleAuthException | IOException e) {
                // A failed clear is only logged; the field is still reset so the next request
                // fetches the token again.
                e.printStackTrace();
            }
            accessToken = null;
        }
    }

    /**
     * Starts the intent flow that will display the Google Sign In screen.
     *
     * @param activity The activity that will receive the result of the incoming flow.
     */
    public final void startSignIn(Activity activity) {
        // Signing out first drops the previous session and token, so a token from an earlier
        // account is not reused.
        signOut(activity);
        // 8945 is the request code the caller's onActivityResult must match before passing the
        // data to handleSignInResult.
        activity.startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(apiClient), 8945);
    }

    /**
     * Parses the result of the sign-in intent.
     *
     * @param data The returned intent from the Google Sign In flow.
     */
    public final void handleSignInResult(Intent data) {
        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
        // When the result is null or its check fails, the previously stored account is kept.
        if (result != null && result.isSuccess()) {
            account = result.getSignInAccount();
        }
    }

    /**
     * Requests a Google access token for the signed-in account. Does nothing if no account is signed in.
     *
     * @param context  The context used to retrieve the token.
     * @param callback An object that will be called with the results.
     */
    public final void requestAccessToken(final Activity context, final GoogleApiHelper$AccessTokenResultHandler callback) {
        // Without a stored account, or when its email is null, neither callback is called.
        if (account != null && account.getEmail() != null) {
            try {
                // GoogleAuthUtil.getToken blocks and must not be called on the main thread.
                accessToken = GoogleAuthUtil.getToken(context, account.getEmail(),
                        "oauth2:https://www.googleapis.com/auth/userinfo.profile https://www.googleapis.com/auth/plus.profile.emails.read https://www.googleapis.com/auth/plus.me https://www.googleapis.com/auth/userinfo.email");
                callback.onTokenReceived(accessToken);
            } catch (UserRecoverableAuthException userAuthEx) {
                // The user has to approve the scopes through this intent; the caller can request
                // the token again afterwards.
                callback.onRecoverableAuthFailure(userAuthEx.getIntent());
            } catch (IOException | GoogleAuthException e) {
                e.printStackTrace();
                // Other failures report a null token, so onTokenReceived covers both success and
                // failure.
                callback.onTokenReceived(null);
            }
        }
    }

    /**
     * Shows the hint picker so the user can pick a credential.
     *
     * @return true if the picker was started, false if sending its intent failed.
     */
    public final boolean showCredentialHint(Activity activity, boolean authorize) {
        HintRequest hintRequest = new HintRequest.Builder()
                .setHintPickerConfig(new CredentialPickerConfig.Builder()
                        .setShowAddAccountButton(true)
                        .setShowCancelButton(authorize)
                        .build())
                .setEmailAddressIdentifierSupported(true)
                .setAccountTypes("https://accounts.google.com")
                .build();
        PendingIntent intent = Auth.CredentialsApi.getHintPickerIntent(apiClient, hintRequest);
        try {
            // 8942 is the request code to match in onActivityResult before calling
            // credentialFromIntent.
            activity.startIntentSenderForResult(intent.getIntentSender(), 8942, null, 0, 0, 0);
            return true;
        } catch (IntentSender.SendIntentException e) {
            // A failure to send the intent is returned as false instead of being thrown.
            return false;
        }
    }

    /**
     * Parses the credential returned by the hint picker.
     *
     * @return the credential, left empty if no data was returned.
     */
    public static GoogleApiHelper$UserCredential credentialFromIntent(Intent data) {
        GoogleApiHelper$UserCredential credential;
        // A null intent gives a credential with null fields and hasAccountTypes false.
        if (data != null) {
            // A missing extra also yields null, which the constructor handles the same way.
            Credential c = data.getParcelableExtra("com.google.android.gms.credentials.Credential");
            credential = new GoogleApiHelper$UserCredential(c);
        } else {
            credential = new GoogleApiHelper$UserCredential(null);
        }
        return credential;
    }
}
