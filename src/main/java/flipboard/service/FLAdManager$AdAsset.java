package flipboard.service;

import flipboard.model.Ad;

/**
 * An ad waiting for or placed on a page, with the asset chosen to show it; asset is null for ads
 * shown without an image.
 */
public class FLAdManager$AdAsset {
    public final Ad ad;
    public final Ad.Asset asset;

    public FLAdManager$AdAsset(Ad ad, Ad.Asset asset) {
        this.ad = ad;
        this.asset = asset;
    }
}
