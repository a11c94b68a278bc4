/*
 * Gets the system's current active network and tells whether it is a connected Wi-Fi or a
 * connected mobile network.
 */
package flipboard.toolbox;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reads the kind of the active network.
 */
public final class Connectivity {
    private Connectivity() {
    }

    /**
     * The active network, or null when there is none.
     */
    public static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isWifi(NetworkInfo info) {
        // A null network gives false, as does one that is not yet or no longer connected; any
        // other network type is neither Wi-Fi nor mobile.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobile(NetworkInfo info) {
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
