// Stand-in for Google Play services (not reachable here): what a Google sign-in asks for.
package com.google.android.gms.auth.api.signin;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class GoogleSignInOptions {
    /**
     * Holds only openid; the library's default also asks for the basic profile.
     */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(Collections.singleton("openid"));

    public static final class Builder {
        private final Set<String> scopes;

        public Builder(GoogleSignInOptions options) {
            scopes = new LinkedHashSet<>(options.scopes);
        }

        public Builder requestEmail() {
            scopes.add("email");
            return this;
        }

        public Builder requestProfile() {
            scopes.add("profile");
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(scopes);
        }
    }

    private final Set<String> scopes;

    private GoogleSignInOptions(Set<String> scopes) {
        this.scopes = Collections.unmodifiableSet(new LinkedHashSet<>(scopes));
    }
}
