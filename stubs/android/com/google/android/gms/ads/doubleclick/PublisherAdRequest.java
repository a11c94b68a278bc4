// Stand-in for Google Mobile Ads (not reachable here): a DoubleClick ad request; it carries nothing, as no ad is served.
package com.google.android.gms.ads.doubleclick;

public final class PublisherAdRequest {

    public static final class Builder {
        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }

    private PublisherAdRequest() {
    }
}
