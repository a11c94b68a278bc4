// Stand-in for the Moat ad-viewability tracker (not reachable here): accepts tracking calls and does nothing.
package com.moat.analytics.mobile;

import android.view.View;

import java.util.Map;

public class NativeDisplayTracker {
    public NativeDisplayTracker(View adView) {
    }

    /** Tracks the ad view under the given ad ids. */
    public void track(Map<String, String> adIds) {
    }

    /** Ends the tracking of the ad view. */
    public void stopTracking() {
    }
}
