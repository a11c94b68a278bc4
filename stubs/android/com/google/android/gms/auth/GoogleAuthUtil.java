// Stand-in for Google Play services' token service (not reachable here): answers with the token that the system property stubs.google.token names, for the account that stubs.google.account names.
package com.google.android.gms.auth;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;

/** See stubs/README.md for the sign-in settings. */
public final class GoogleAuthUtil {
    public static final String ACCOUNT_PROPERTY = "stubs.google.account";
    public static final String TOKEN_PROPERTY = "stubs.google.token";

    private GoogleAuthUtil() {
    }

    /** Blocks like the real call; fails for any account but the configured one, or with no token set. */
    public static String getToken(Context context, String accountName, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        String account = System.getProperty(ACCOUNT_PROPERTY);
        String token = System.getProperty(TOKEN_PROPERTY);
        if (TextUtils.isEmpty(account) || !account.equals(accountName)) {
            throw new GoogleAuthException("BadUsername");
        }
        if (TextUtils.isEmpty(token)) {
            throw new GoogleAuthException("BadAuthentication");
        }
        return token;
    }

    /** Tokens are not cached here, so there is nothing to clear. */
    public static void clearToken(Context context, String token) throws GoogleAuthException, IOException {
    }
}
