package flipboard.model;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import flipboard.json.JsonSerializable;

import java.util.List;

public class Ad$Asset extends JsonSerializable {

    public int width;
    public int height;
    public String url;
    public List<Ad$HotSpot> hot_spots;
    public boolean allowLetterbox;
    public int safe_zone;
    public transient Drawable drawable;
    public String dfp_asset_id;

    /**
     * @return scale factor that makes this asset cover the available space while keeping its aspect ratio
     */
    public float getScaleFactor(int availableWidth, int availableHeight) {
        float scaleFactor;
        if ((width * 1.0f / height) > (availableWidth * 1.0f / availableHeight)) {
            // scale based on height
            scaleFactor = (availableHeight) * 1.0f / height;
        } else {
            // scale based on width
            scaleFactor = (availableWidth) * 1.0f / width;
        }
        return scaleFactor;
    }

    public RectF getHotspotScreenRectF(Ad$HotSpot spot, float scale, int availableWidth, int availableHeight) {
        // Aligns the asset centre with the area centre, then scales the hotspot offset. Example:
        // asset width 200, scale 0.5, area width 100, spot.x 100 gives left 50.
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
        // safe_zone is per side, so it is doubled for both edges. Example: safe_zone 10 at scale 2
        // allows 40 px of overflow on each axis.
        float safeZonePixels = (safe_zone * scaleFactor * 2);
        float maxHorizontalCropPixels = (width * scaleFactor) - availableWidth;
        float maxVerticalCropPixels = (height * scaleFactor) - availableHeight;

        return (maxHorizontalCropPixels <= safeZonePixels) && (maxVerticalCropPixels <= safeZonePixels);
    }

    public boolean hasImage() {
        // A non-empty url or an already loaded drawable both count as an image.
        return !TextUtils.isEmpty(url) || drawable != null;
    }
}
