// Stand-in for Google Play services (not reachable here): the sign-in and credentials APIs, whose screens are the stand-in SignInHubActivity.
package com.google.android.gms.auth.api;

import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.auth.api.credentials.CredentialsApi;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class Auth {
    public static final Api<Void> CREDENTIALS_API = new Api<>("Auth.CREDENTIALS_API");
    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>("Auth.GOOGLE_SIGN_IN_API");

    public static final CredentialsApi CredentialsApi = new CredentialsApi() {
        @Override
        public PendingIntent getHintPickerIntent(GoogleApiClient client, HintRequest request) {
            Intent intent = new Intent(client.getContext(), SignInHubActivity.class)
                    .setAction(SignInHubActivity.ACTION_HINT)
                    .putExtra(SignInHubActivity.EXTRA_ACCOUNT_TYPES, request.getAccountTypes());
            return PendingIntent.getActivity(client.getContext(), 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
    };

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi() {
        @Override
        public Intent getSignInIntent(GoogleApiClient client) {
            // The options given for GOOGLE_SIGN_IN_API are not put in this intent, so requested
            // scopes change nothing here, unlike the library, whose sign-in intent carries them.
            return new Intent(client.getContext(), SignInHubActivity.class).setAction(SignInHubActivity.ACTION_SIGN_IN);
        }

        @Override
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            String email = data == null ? null : data.getStringExtra(SignInHubActivity.EXTRA_EMAIL);
            return new GoogleSignInResult(email == null ? null : new GoogleSignInAccount(email));
        }

        /** The stand-in keeps no signed-in state, so there is nothing to drop. */
        @Override
        public void signOut(GoogleApiClient client) {
        }
    };

    private Auth() {
    }
}
