// Stand-in for Google Mobile Ads (not reachable here): hears how an ad request ended; the stand-in loaders only ever report a failure.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }
}
