// Stand-in for the native ad loader (not reachable here): serves no ads; every load reports no fill to the ad listener.
package com.google.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.ads.formats.NativeAppInstallAd;
import com.google.ads.formats.NativeContentAd;
import com.google.ads.formats.NativeCustomTemplateAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;

/** The loaded-ad listeners are kept but never called. */
public final class AdLoader {
    private static final int ERROR_CODE_NO_FILL = 3;

    public static final class Builder {
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forCustomTemplateAd(String templateId, NativeCustomTemplateAd.OnCustomTemplateAdLoadedListener loadedListener,
                                           NativeCustomTemplateAd.OnCustomClickListener clickListener) {
            return this;
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            return this;
        }

        public Builder withAdListener(AdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(adListener);
        }
    }

    private final AdListener adListener;

    private AdLoader(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Reports no fill on the main thread, as the real loader reports its outcome. */
    public void loadAd(PublisherAdRequest request) {
        if (adListener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                adListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
            }
        });
    }
}
