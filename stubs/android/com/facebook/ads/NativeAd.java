// Stand-in for Facebook Audience Network (not reachable here): a native ad that never loads; loadAd() reports no fill to the listener.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Never loaded, so every asset getter answers null. */
public class NativeAd implements Ad {

    public static class Image {
        private final String url;
        private final int width;
        private final int height;

        public Image(String url, int width, int height) {
            this.url = url;
            this.width = width;
            this.height = height;
        }

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    private final String placementId;
    private AdListener adListener;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Reports no fill on the main thread, as the real SDK reports its outcome. */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onError(NativeAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return false;
    }

    public String getAdTitle() {
        return null;
    }

    public String getAdSubtitle() {
        return null;
    }

    public String getAdBody() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public Image getAdCoverImage() {
        return null;
    }
}
