// Stand-in for the native ad formats (not reachable here): the assets a native ad would show; no ad is ever served.
package com.google.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {
    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract String getAdvertiser();

    public abstract Drawable getImage();
}
