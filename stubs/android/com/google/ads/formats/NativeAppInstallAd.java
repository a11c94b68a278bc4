// Stand-in for the native ad formats (not reachable here): an app-install ad; no ad is ever served.
package com.google.ads.formats;

public abstract class NativeAppInstallAd extends NativeAd {

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
