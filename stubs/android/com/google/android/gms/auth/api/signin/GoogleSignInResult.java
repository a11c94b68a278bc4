// Stand-in for Google Play services (not reachable here): the outcome of a Google sign-in; without an account it failed or was cancelled.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInResult {
    private final GoogleSignInAccount signInAccount;

    public GoogleSignInResult(GoogleSignInAccount signInAccount) {
        this.signInAccount = signInAccount;
    }

    public boolean isSuccess() {
        return signInAccount != null;
    }

    public GoogleSignInAccount getSignInAccount() {
        return signInAccount;
    }
}
