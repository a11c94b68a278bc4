// Stand-in for Google Play services (not reachable here): a failed request for a Google auth token.
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
    public GoogleAuthException(String message) {
        super(message);
    }
}
