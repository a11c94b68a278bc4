/*
 * Models an ad and answers questions about it: which category its ad_type falls in, whether it is
 * usable, which impression value to report and whether it has expired. getBestAssetToDisplay picks
 * an image asset for a given space. For each asset with an image it computes the scale that makes
 * the asset cover that space. It prefers the smallest-scale asset that may be letterboxed or
 * cropped within its safe zone. Asset maps hot spots from asset pixels to screen rectangles using
 * the same centred scaling. The transient page and time are set by callers, and time drives
 * isExpired.
 */
package flipboard.model;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.google.ads.formats.NativeCustomTemplateAd;

import flipboard.json.JsonSerializable;
import flipboard.service.FLAdManager;

import java.util.List;

/**
 * Represents the data returned by our server for an ad.
 */
public class Ad extends JsonSerializable {

    public static final String TYPE_NATIVE_AD = "native";
    public static final String TYPE_FACEBOOK_NATIVE_AD = "native_facebook";
    public static final String TYPE_GOOGLE_NATIVE_AD = "native_google";

    public static final String TYPE_FULL_PAGE = "full-page";
    public static final String TYPE_FULL_PAGE_DFP = "full-page-dfp";

    public static final String TYPE_NO_AD = "no-ad";

    public String ad_type;
    public Ad$ButtonInfo button_info;
    public List<Asset> assets;
    public String impression_value;
    public String no_ad_impression_value;
    public List<String> impression_tracking_urls;
    public String click_value;
    public List<String> click_tracking_urls;
    public int order_id;
    public int ad_id;
    public int campaign_id;
    public AdNativeImpressionValues metric_values;
    public Ad$VideoInfo video_info;
    public String dfp_template_id;
    public String dfp_unit_id;
    public String placement_id;
    /**
     * Starts at -1, while min_items_before_shown starts at 0.
     */
    public int min_pages_before_shown = -1;
    public int min_items_before_shown;
    public boolean moat_enabled;
    public FeedItem item;

    /** page in which the ad was added */
    private transient int page;
    /** time when the ad was added, used to decide whether it has expired **/
    private transient long time;
    /** reference to the dfp ad object */
    public transient NativeCustomTemplateAd dfpAd;

    /**
     * Every ad needs a type. Facebook and Google native ads also need a placement_id, while other
     * types are valid without one.
     */
    public boolean isValid() {
        return ad_type != null && (placement_id != null || !requiresPlacementId());
    }

    private boolean requiresPlacementId() {
        return TYPE_FACEBOOK_NATIVE_AD.equals(ad_type) || TYPE_GOOGLE_NATIVE_AD.equals(ad_type);
    }

    public String getImpressionValue() {
        // The no-ad value is used only for no-ad ads (which includes a null ad_type) whose
        // no_ad_impression_value is non-empty; otherwise impression_value is returned.
        return isNoAd() && !TextUtils.isEmpty(no_ad_impression_value) ? no_ad_impression_value : impression_value;
    }

    public boolean isNative() {
        return ad_type != null && (ad_type.equals(TYPE_NATIVE_AD) || ad_type.equals(TYPE_FACEBOOK_NATIVE_AD) || ad_type.equals(TYPE_GOOGLE_NATIVE_AD));
    }

    public boolean isThirdPartyNetworkAd() {
        // The null check must stay first because isDfpAd dereferences ad_type without checking it.
        return ad_type != null && (ad_type.equals(TYPE_GOOGLE_NATIVE_AD) || ad_type.equals(TYPE_FACEBOOK_NATIVE_AD) || isDfpAd());
    }

    /**
     * Requires a non-null ad_type; a null throws NullPointerException.
     */
    private boolean isDfpAd() {
        return ad_type.equals(TYPE_FULL_PAGE_DFP);
    }

    public boolean isNoAd() {
        return ad_type == null || ad_type.equals(TYPE_NO_AD);
    }

    public boolean isFullPage() {
        return ad_type != null && (ad_type.equals(TYPE_FULL_PAGE) || ad_type.equals(TYPE_FULL_PAGE_DFP));
    }

    public Ad$ButtonInfo getButtonInfo() {
        return button_info;
    }

    /**
     * Returns null when assets is null, when either bound is zero or negative, when no asset has
     * an image, or when no safe asset exists and allowUnsafeCrop is false.
     */
    public Asset getBestAssetToDisplay(int maxWidth, int maxHeight, boolean allowUnsafeCrop) {
        Asset bestSafeAsset = null;
        Asset bestAnyAsset = null;
        // Starting at Float.MAX_VALUE lets the first qualifying asset win.
        float bestSafeScale = Float.MAX_VALUE;
        float bestAnyScale = Float.MAX_VALUE;
        if (assets != null) {
            if (maxWidth > 0 && maxHeight > 0) {
                for (Asset asset : assets) {
                    if (asset.hasImage()) {
                        float scale;
                        // Compares aspect ratios to find the cover scale. For example, a 1000x500
                        // asset in a 500x500 space has ratio 2.0 > 1.0, so scale = 500/500 = 1.0,
                        // and the width overflows by 500.
                        if ((asset.width * 1.0f / asset.height) > (maxWidth * 1.0f / maxHeight)) {
                            // scale based on height
                            scale = maxHeight * 1.0f / asset.height;
                        } else {
                            // scale based on width
                            scale = maxWidth * 1.0f / asset.width;
                        }

                        // A letterbox asset or one that is safe to crop wins only with a smaller
                        // scale, so the safe asset with the smallest scale is picked.
                        if (scale < bestSafeScale && (asset.allowLetterbox || asset.isSafeToCrop(maxWidth, maxHeight, scale))) {
                            bestSafeAsset = asset;
                            bestSafeScale = scale;
                        }

                        // Tracked independently of the safe pick, so that an unsafe asset can
                        // still be offered when allowUnsafeCrop is set.
                        if (scale < bestAnyScale) {
                            bestAnyScale = scale;
                            bestAnyAsset = asset;
                        }
                    }
                }
            }
        }

        Asset selectedAsset = null;

        // A safe asset always wins over the unsafe fallback, even when the fallback's scale is
        // smaller.
        if (bestSafeAsset != null) {
            selectedAsset = bestSafeAsset;
        } else {
            if (bestAnyAsset != null && allowUnsafeCrop) {
                FLAdManager.log.info("using un-safely-cropped asset, because we couldn't find a safe one to display: %s %s %s", maxWidth, maxHeight, this);
                selectedAsset = bestAnyAsset;
            } else {
                FLAdManager.log.info("couldn't find asset to display: %s %s %s", maxWidth, maxHeight, this);
            }
        }

        return selectedAsset;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPage() {
        return page;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    /**
     * A time of 0 never expires. Otherwise the ad expires 600000 ms (ten minutes) after time: for
     * example, with time = 1000 and now = 601000 the difference is 600000, so it is expired.
     */
    public boolean isExpired(long currentTimeMillis) {
        long tenMinutes = 600000;
        return time > 0 && (currentTimeMillis - time) >= tenMinutes;
    }

    /**
     * An image candidate for the ad, with its size in asset pixels, its hot spots and a safe_zone
     * margin per side that isSafeToCrop allows to be cut off.
     */
    public static class Asset extends JsonSerializable {

        public int width;
        public int height;
        public String url;
        public List<HotSpot> hot_spots;
        public boolean allowLetterbox;
        public int safe_zone;
        public transient Drawable drawable;
        public String dfp_asset_id;

        /**
         * @return scale factor that makes this asset cover the available space while keeping its aspect ratio
         */
        public float getScaleFactor(int availableWidth, int availableHeight) {
            float scaleFactor;
            // If the asset is relatively wider than the space, matching height makes the width
            // overflow; otherwise width is matched. For example, a 400x800 asset in a 400x400
            // space gives 0.5 < 1.0, so scale = 400/400 = 1.0, and the height overflows.
            if ((width * 1.0f / height) > (availableWidth * 1.0f / availableHeight)) {
                // scale based on height
                scaleFactor = (availableHeight) * 1.0f / height;
            } else {
                // scale based on width
                scaleFactor = (availableWidth) * 1.0f / width;
            }
            return scaleFactor;
        }

        public RectF getHotspotScreenRectF(HotSpot spot, float scale, int availableWidth, int availableHeight) {
            // Centres the scaled asset in the space and maps the spot's offset from the asset
            // centre through scale. For example, with a 1000x500 asset, scale 1, a 500x500 space
            // and spot.x = 250: left = 250 + (250 - 500) * 1 = 0.
            float left = (availableWidth / 2.0f) + ((spot.x - (width / 2.0f)) * scale);
            float top = (availableHeight / 2.0f) + ((spot.y - (height / 2.0f)) * scale);
            float right = left + (spot.width * scale);
            float bottom = top + (spot.height * scale);
            return new RectF(left, top, right, bottom);
        }


        /**
         * @param scaleFactor that would be applied to make the image the best possible fit for the screen
         * @return whether the overflow in both directions stays within the scaled safe zone
         */
        boolean isSafeToCrop(int availableWidth, int availableHeight, float scaleFactor) {
            // safe_zone is per side in asset pixels, so scaling it and doubling it gives the total
            // overflow allowed on each axis. For example, safe_zone 50 at scale 1 allows 100, but
            // a 1000-wide asset in a 500 width overflows by 500, so it is not safe.
            float safeZonePixels = (safe_zone * scaleFactor * 2);
            float maxHorizontalCropPixels = (width * scaleFactor) - availableWidth;
            float maxVerticalCropPixels = (height * scaleFactor) - availableHeight;

            return (maxHorizontalCropPixels <= safeZonePixels) && (maxVerticalCropPixels <= safeZonePixels);
        }

        public boolean hasImage() {
            // An asset counts as displayable with either a non-empty url or an already set
            // drawable.
            return !TextUtils.isEmpty(url) || drawable != null;
        }
    }

    /**
     * A clickable rectangle on an asset, in asset pixels.
     */
    public static class HotSpot extends JsonSerializable {
        public int x;
        public int y;
        public int width;
        public int height;
        public String click_url;
        public String click_value;
    }
}
