// Stand-in for the Facebook SDK (its service is not reachable here): there is nothing to initialise.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
    }
}
