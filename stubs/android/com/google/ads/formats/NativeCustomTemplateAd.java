// Stand-in for the native ad formats (not reachable here): a DFP custom-template ad; no ad is ever served.
package com.google.ads.formats;

import android.graphics.drawable.Drawable;

public interface NativeCustomTemplateAd {

    interface OnCustomTemplateAdLoadedListener {
        void onCustomTemplateAdLoaded(NativeCustomTemplateAd ad);
    }

    interface OnCustomClickListener {
        void onCustomClick(NativeCustomTemplateAd ad);
    }

    String getText(String assetName);

    Drawable getImage(String assetName);

    void recordImpression();
}
