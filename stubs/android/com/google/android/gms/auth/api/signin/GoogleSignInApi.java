// Stand-in for Google Play services (not reachable here): the Google sign-in API, reached as Auth.GoogleSignInApi.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public interface GoogleSignInApi {
    /** Starts the sign-in screen; pass its result intent to getSignInResultFromIntent. */
    Intent getSignInIntent(GoogleApiClient client);

    GoogleSignInResult getSignInResultFromIntent(Intent data);

    void signOut(GoogleApiClient client);
}
