// Stand-in for Fabric (not reachable here): starting it with kits does nothing.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {
    private Fabric() {
    }

    public static void with(Context context, Kit... kits) {
    }
}
