// Stand-in for the native ad formats (not reachable here): a content ad; no ad is ever served.
package com.google.ads.formats;

public abstract class NativeContentAd extends NativeAd {

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}
