// Stand-in for Google Play services (not reachable here): the Google+ API a client may be built with.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;

public final class Plus {
    public static final Api<Void> API = new Api<>("Plus.API");

    private Plus() {
    }
}
