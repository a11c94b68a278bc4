// Stand-in for Google Play services (not reachable here): the account a Google sign-in answered with.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String email;

    public GoogleSignInAccount(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
