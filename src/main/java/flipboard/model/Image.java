/*
 * Holds an image's URLs at up to four sizes, plus its original dimensions and a comma-separated
 * hints string, and answers layout questions from them. Hint flags, the focus point and dominant
 * colours are parsed from original_hints on demand. The Image$AvailabilityMap created in the
 * constructor lists which size URLs exist. getBestFitUrl walks that map and checks each size's
 * scaled dimensions against what the screen needs. It then records a debug summary of the choice.
 */
package flipboard.model;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;

import flipboard.json.JsonSerializable;
import flipboard.service.FlipboardManager;
import flipboard.toolbox.AndroidUtil;
import flipboard.toolbox.HashUtil;
import flipboard.util.Log;

import java.util.Collection;
import java.util.Map;

public class Image extends JsonSerializable {
    private static final String NEWLINE = "\n";
    private static final String COLON = ": ";
    private static final String NOT_SELECTED = "    ";
    private static final String SELECTED = " > ";
    private static final String BY = "x";
    private static final String NOT_AVAILABLE = "N/A" + NEWLINE;

    /**
     * Bounding boxes, in pixels, that initScaledDimensions assumes for the S, M and L renditions;
     * XL has no bound.
     */
    private static final int MAXIMUM_IMAGE_DIMENSION_SMALL = 240;
    private static final int MAXIMUM_IMAGE_DIMENSION_MEDIUM = 500;
    private static final int MAXIMUM_IMAGE_DIMENSION_LARGE = 1024;
    /**
     * Density cap used by isSizeLargeEnough: however dense the screen, no more than 180 image
     * pixels per inch of screen are asked for.
     */
    private static final float MAXIMUM_REQUIRED_PPI = 180;

    public String smallURL;
    public String mediumURL;
    public String largeURL;
    public String xlargeURL;
    public String videoURL;
    public String thumbnailURL;
    public String original_hints;
    public String original_features;
    public String attribution;
    public int original_width;
    public int original_height;

    public transient Drawable drawable;

    private transient PointF focus;

    /**
     * Stay -1 until initScaledDimensions fills them once, as tracked by
     * scaledDimensionsCalculated.
     */
    private transient int smallWidth = -1;
    private transient int smallHeight = -1;
    private transient int mediumWidth = -1;
    private transient int mediumHeight = -1;
    private transient int largeWidth = -1;
    private transient int largeHeight = -1;
    private transient boolean scaledDimensionsCalculated = false;

    public boolean canSaveImage = true;

    /**
     * Overwritten by each getBestFitUrl call; "N/A" only until the first one.
     */
    private transient String debugLog = "N/A";

    public Image() {
        availabilityMap = new Image$AvailabilityMap(this);
    }

    public boolean hasValidDimensions() {
        return original_width > 0 && original_height > 0;
    }

    public int getNumPixels() {
        return original_width * original_height;
    }

    public boolean isGraphic() {
        // Substring test: any hint containing "graphic" counts, and the same holds for the other
        // hint checks.
        return original_hints != null && original_hints.contains("graphic");
    }

    public boolean isLight() {
        return original_hints != null && original_hints.contains("light");
    }

    /**
     * @return true if the hints contain "nocrop", false if otherwise
     */
    public boolean noCrop() {
        return original_hints != null && original_hints.contains("nocrop");
    }

    public boolean isStill() { return original_hints != null && original_hints.contains("still"); }

    /**
     * True when there are no hints; otherwise false as soon as graphic, tiny or nocrop appears
     * anywhere in the hints.
     */
    public boolean canShowFullBleed() {
        return original_hints == null || !(original_hints.contains("graphic")
                || original_hints.contains("tiny") || original_hints.contains("nocrop"));
    }

    /**
     * Example: hints "focus-300-200,light" on a 600x400 image parse x=300 from index 6 to the next
     * dash and y=200 up to the comma, giving (0.5, 0.5). A successful result is cached in focus.
     */
    public PointF getFocus() {
        if (focus != null) {
            return focus;
        }
        if (original_hints == null) {
            return null;
        }

        int startIndex = original_hints.indexOf("focus-");
        if (startIndex >= 0) {
            try {
                int dashIndex = original_hints.indexOf('-', startIndex + 6);
                int commaIndex = original_hints.indexOf(',', dashIndex + 1);
                int x = Integer.valueOf(original_hints.substring(startIndex + 6, dashIndex)).intValue();
                // With no comma, y runs to the end of the hints string.
                if (commaIndex < 0) {
                    commaIndex = original_hints.length();
                }
                int y = Integer.valueOf(original_hints.substring(dashIndex + 1, commaIndex)).intValue();
                focus = new PointF(x / (float)original_width, y / (float)original_height);
            } catch (NumberFormatException e) {
                Log.mainLog.warn("%-e", e);
            }
        }
        return focus;
    }


    // <AvailabilityMap>

    private transient Image$AvailabilityMap availabilityMap;

    /**
     * True when at least one of the four size URLs is non-empty.
     */
    public boolean hasValidUrl() {
        return !availabilityMap.isEmpty();
    }

    private String getUrlBySize(Image$Size size) {
        return availabilityMap.get(size);
    }

    private Image$Size getSmallestAvailableSize() {
        return availabilityMap.getSmallestKey();
    }

    public String getSmallestAvailableUrl() {
        return getUrlBySize(getSmallestAvailableSize());
    }

    private Image$Size getLargestAvailableSize() {
        return availabilityMap.getLargestKey();
    }

    public String getLargestAvailableUrl() {
        return getUrlBySize(getLargestAvailableSize());
    }

    /**
     * Compares enum declaration order: true only when the largest present size is declared after
     * S.
     */
    public boolean canShowOnCover() {
        return getLargestAvailableSize().compareTo(Image$Size.S) > 0;
    }

    /**
     * Ignores xlargeURL entirely and prefers medium, then large, then small.
     */
    public String getImage() {
        if (mediumURL != null) {
            return mediumURL;
        } else if (largeURL != null) {
            return largeURL;
        } else if (smallURL != null) {
            return smallURL;
        }
        return null;
    }

    // </AvailabilityMap>


    // <Sizing>

    public boolean isPortrait() {
        // aspectRatio returns 0 when a dimension is missing, and 0 also passes this test; 0.625
        // and 1.6 below are reciprocals (5/8 and 8/5).
        return aspectRatio() <= 0.625f;
    }

    public boolean isLandscape() {
        return aspectRatio() >= 1.6f;
    }

    /**
     * Requires a positive width, so a 0x0 image is not square.
     */
    public boolean isSquare() {
        return original_width > 0 && original_width == original_height;
    }

    public float aspectRatio() {
        if (original_width > 0 && original_height > 0) {
            return 1.0f * original_width / original_height;
        }
        return 0;
    }

    /**
     * Takes the first entry, in the map's iteration order, whose size is large enough for the
     * screen. When none qualifies it falls back to the largest present size. With no URLs at all
     * it returns null, and currentSize stays NA for the debug summary.
     */
    public String getBestFitUrl(int screenWidthPixels, int screenHeightPixels) {
        Image$Size currentSize = Image$Size.NA;
        String currentBestFitUrl = null;
        if (!availabilityMap.isEmpty()) {
            for (Map.Entry<Image$Size, String> entry : availabilityMap.entrySet()) {
                currentSize = entry.getKey();
                if (isSizeLargeEnough(currentSize, screenWidthPixels, screenHeightPixels)) {
                    currentBestFitUrl = entry.getValue();
                    break;
                }
            }
            if (currentBestFitUrl == null) {
                currentSize = getLargestAvailableSize();
                currentBestFitUrl = getUrlBySize(currentSize);
            }
        }
        /**
         * If we were unable to create the Map, then that means no urls exist in the item so we should be returning a null string for currentBestFitUrl.
         */
        debugLog = buildDebugString(currentBestFitUrl, currentSize);
        return currentBestFitUrl;
    }

    /**
     * Example: a 1080x1920 screen at 420 dpi needs 1080/420*180 = 462 by 1920/420*180 = 822
     * pixels. A 1000x800 original gives L as 1000x800, and 800 < 822, so L fails.
     */
    private boolean isSizeLargeEnough(Image$Size currentSize, int screenWidthPixels, int screenHeightPixels) {
        if (!scaledDimensionsCalculated) {
            initScaledDimensions();
        }
        boolean isLargeEnough = true;
        float xdpi = AndroidUtil.displayMetrics.xdpi;
        float ydpi = AndroidUtil.displayMetrics.ydpi;
        int requiredHeight = (int) (screenHeightPixels / ydpi * Math.min(MAXIMUM_REQUIRED_PPI, ydpi));
        int requiredWidth = (int) (screenWidthPixels / xdpi * Math.min(MAXIMUM_REQUIRED_PPI, xdpi));
        // XL, and any size without a case, keeps isLargeEnough true, so an XL entry always
        // qualifies.
        switch (currentSize) {
            case S:
                if (smallWidth < requiredWidth || smallHeight < requiredHeight) {
                    isLargeEnough = false;
                }
                break;
            case M:
                if (mediumWidth < requiredWidth || mediumHeight < requiredHeight) {
                    isLargeEnough = false;
                }
                break;
            case L:
                if (largeWidth < requiredWidth || largeHeight < requiredHeight) {
                    isLargeEnough = false;
                }
                break;
        }
        return isLargeEnough;
    }

    /**
     * Fits the original into each bounding box with its aspect ratio kept, never upscaling, and
     * rounds to the nearest pixel. Example: 2000x1000 gives S 240x120 (ratio 0.12), M 500x250 and
     * L 1024x512.
     */
    private void initScaledDimensions() {
        float ratio = Math.min((float) MAXIMUM_IMAGE_DIMENSION_SMALL / original_width, (float) MAXIMUM_IMAGE_DIMENSION_SMALL / original_height);
        if (ratio >= 1f) {
            smallWidth = original_width;
            smallHeight = original_height;
        } else {
            smallWidth = (int) (ratio * original_width + 0.5f);
            smallHeight = (int) (ratio * original_height + 0.5f);
        }

        ratio = Math.min((float) MAXIMUM_IMAGE_DIMENSION_MEDIUM / original_width, (float) MAXIMUM_IMAGE_DIMENSION_MEDIUM / original_height);
        if (ratio >= 1f) {
            mediumWidth = original_width;
            mediumHeight = original_height;
        } else {
            mediumWidth = (int) (ratio * original_width + 0.5f);
            mediumHeight = (int) (ratio * original_height + 0.5f);
        }

        ratio = Math.min((float) MAXIMUM_IMAGE_DIMENSION_LARGE / original_width, (float) MAXIMUM_IMAGE_DIMENSION_LARGE / original_height);
        if (ratio >= 1f) {
            largeWidth = original_width;
            largeHeight = original_height;
        } else {
            largeWidth = (int) (ratio * original_width + 0.5f);
            largeHeight = (int) (ratio * original_height + 0.5f);
        }

        scaledDimensionsCalculated = true;
    }

    /**
     * Returns "" outside debug mode and the N/A line when nothing was chosen. Otherwise it lists
     * the original size and the S, M and L scaled sizes, marking the chosen one; XL appears only
     * when it was chosen.
     */
    private String buildDebugString(String bestFitUrl, Image$Size currentSize) {
        if (!FlipboardManager.instance.debugMode) {
            return "";
        } else if (bestFitUrl == null) {
            return NOT_AVAILABLE;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("O: ").append(original_width).append(BY).append(original_height).append(NEWLINE)
                .append(currentSize == Image$Size.S ? SELECTED : NOT_SELECTED).append(Image$Size.S.name()).append(COLON)
                .append(smallURL == null ? NOT_AVAILABLE : smallWidth + BY + smallHeight + NEWLINE)
                .append(currentSize == Image$Size.M ? SELECTED : NOT_SELECTED).append(Image$Size.M.name()).append(COLON)
                .append(mediumURL == null ? NOT_AVAILABLE : mediumWidth + BY + mediumHeight + NEWLINE)
                .append(currentSize == Image$Size.L ? SELECTED : NOT_SELECTED).append(Image$Size.L.name()).append(COLON)
                .append(largeURL == null ? NOT_AVAILABLE : largeWidth + BY + largeHeight + NEWLINE);
        if (currentSize == Image$Size.XL) {
            sb.append(SELECTED).append(Image$Size.XL.name());
        }

        return sb.toString();
    }

    public String getDebugString() {
        return debugLog;
    }

    /**
     * Fallback order: small, then thumbnail, medium, large and xlarge; null only when all five are
     * null.
     */
    public String getSmallestUrl() {
        String url = smallURL;

        if (url == null) {
            url = thumbnailURL;
        }

        if (url == null) {
            url = mediumURL;
        }

        if (url == null) {
            url = largeURL;
        }

        if (url == null) {
            url = xlargeURL;
        }

        return url;
    }

    /**
     * Example: hints "domcolor-112233-445566,light" yield two colours, each dash-separated hex
     * part parsed with a '#' prefix. With no tag the result is an empty array.
     */
    public int[] getDominantColors() {
        int tagIndex = original_hints != null ? original_hints.indexOf("domcolor-") : -1;
        if (tagIndex >= 0) {
            int endIndex = original_hints.indexOf(",", tagIndex);
            if (endIndex == -1) {
                endIndex = original_hints.length();
            }
            String[] colorStrings = original_hints.substring(tagIndex + "domcolor-".length(), endIndex).split("-");
            int[] colors = new int[colorStrings.length];
            for (int i = 0; i < colorStrings.length; i++) {
                colors[i] = Color.parseColor('#' + colorStrings[i]);
            }
            return colors;
        }
        return new int[0];
    }

    /**
     * Reads the map directly without triggering the availability check, so it holds URLs only
     * after another availability call has filled it.
     */
    public  Collection<String> getUrls() {
        return availabilityMap.map.values();
    }

    /**
     * Compares the original size, hints, features, attribution and the five image URLs; videoURL,
     * canSaveImage and the transient state are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Image image = (Image) o;

        if (original_height != image.original_height) return false;
        if (original_width != image.original_width) return false;
        if (attribution != null ? !attribution.equals(image.attribution) : image.attribution != null)
            return false;
        if (largeURL != null ? !largeURL.equals(image.largeURL) : image.largeURL != null)
            return false;
        if (mediumURL != null ? !mediumURL.equals(image.mediumURL) : image.mediumURL != null)
            return false;
        if (original_features != null ? !original_features.equals(image.original_features) : image.original_features != null)
            return false;
        if (original_hints != null ? !original_hints.equals(image.original_hints) : image.original_hints != null)
            return false;
        if (smallURL != null ? !smallURL.equals(image.smallURL) : image.smallURL != null)
            return false;
        if (thumbnailURL != null ? !thumbnailURL.equals(image.thumbnailURL) : image.thumbnailURL != null)
            return false;
        if (xlargeURL != null ? !xlargeURL.equals(image.xlargeURL) : image.xlargeURL != null)
            return false;

        return true;
    }

    /**
     * Hashes the same fields that equals compares, so equal images give equal hashes.
     */
    @Override
    public int hashCode() {
        return HashUtil.hash(
            smallURL != null ? smallURL.hashCode() : 0,
            mediumURL != null ? mediumURL.hashCode() : 0,
            largeURL != null ? largeURL.hashCode() : 0,
            xlargeURL != null ? xlargeURL.hashCode() : 0,
            thumbnailURL != null ? thumbnailURL.hashCode() : 0,
            original_hints != null ? original_hints.hashCode() : 0,
            original_features != null ? original_features.hashCode() : 0,
            attribution != null ? attribution.hashCode() : 0,
            original_width,
            original_height);
    }

}
