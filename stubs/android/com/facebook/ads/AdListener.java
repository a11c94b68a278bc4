// Stand-in for Facebook Audience Network (not reachable here): hears how an ad request ended; the stand-in only ever reports an error.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);
}
