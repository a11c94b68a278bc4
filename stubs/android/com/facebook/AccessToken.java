// Stand-in for the Facebook SDK (its service is not reachable here): the access token a login answered with.
package com.facebook;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class AccessToken {
    private final String token;
    private final Set<String> permissions;

    public AccessToken(String token, Set<String> permissions) {
        this.token = token;
        this.permissions = Collections.unmodifiableSet(new HashSet<>(permissions));
    }

    public String getToken() {
        return token;
    }

    /** The permissions granted to this token. */
    public Set<String> getPermissions() {
        return permissions;
    }
}
