/*
 * Provides color helpers for drawing: fading a color's alpha, turning a color into a ColorFilter
 * that recolors pixels, parsing hex strings, and making pressed-state or tinted drawables. Filters
 * are kept in a shared LRU cache of up to 30 entries keyed by the color int, so repeated requests
 * for one color reuse one filter object.
 */
package flipboard.util;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.graphics.drawable.DrawableWrapper;
import android.util.LruCache;

import flipboard.app.FlipboardApplication;
import flipboard.toolbox.JavaUtil;

public class ColorFilterUtil {
    private static final LruCache<Integer, ColorFilter> colorFilterCache = new LruCache<>(30);

    /**
     * Scales alpha to 67% and rounds to the nearest whole value while keeping RGB. For example,
     * alpha 255 gives 170.85 + 0.5 = 171.35, cut to 171.
     */
    public static int fadeColor(int color) {
        return Color.argb(JavaUtil.min((int) ((((float) Color.alpha(color)) * 0.67f) + 0.5f), 255), Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Reads the color from the application resources and returns the cached filter for it.
     */
    public static ColorFilter getColorFilterForResource(int colorResId) {
        return getColorFilterForColor(FlipboardApplication.instance.getResources().getColor(colorResId));
    }

    /**
     * Builds a filter on first request for a color and caches it; later calls return the same
     * object.
     */
    public static ColorFilter getColorFilterForColor(int color) {
        ColorFilter colorFilter = colorFilterCache.get(color);
        if (colorFilter == null) {
            float a = (float) Color.alpha(color);
            float r = (float) Color.red(color);
            float g = (float) Color.green(color);
            float b = (float) Color.blue(color);
            // Replaces each pixel's RGB with the color and scales its alpha by the color's alpha
            colorFilter = new ColorMatrixColorFilter(new float[]{0.0f, 0.0f, 0.0f, 0.0f, r, 0.0f, 0.0f, 0.0f, 0.0f, g, 0.0f, 0.0f, 0.0f, 0.0f, b, 0.0f, 0.0f, 0.0f, a / 255.0f, 0.0f});
            colorFilterCache.put(color, colorFilter);
        }
        return colorFilter;
    }

    /**
     * Expects hex digits without a leading '#', such as "ff0000". A null becomes "#null", which
     * fails to parse, as does a wrong length or non-hex text; these are logged and a fixed default
     * color is returned.
     */
    public static int parseColorOrDefault(String color) {
        int c;
        try {
            c = Color.parseColor("#" + color);
        } catch (IllegalArgumentException e) {
            Log.mainLog.warn("Bad color: " + color);
            Log.mainLog.warn("%-e", e);
            c = -16777216;
        }
        return c;
    }

    /**
     * A fully transparent tint returns the drawable unchanged. Before API 21, a tint color layer
     * shows only while pressed and is layered above the drawable; with a null drawable, only that
     * state list is returned.
     */
    public static Drawable createPressedDrawable(Drawable drawable, int tintColor) {
        if (Color.alpha(tintColor) != 0) {
            if (Build.VERSION.SDK_INT >= 21) {
                // On API 21+ the ripple uses the drawable as content and has no mask.
                ColorStateList fillColor = new ColorStateList(new int[][]{new int[]{android.R.attr.state_pressed}}, new int[]{tintColor});
                return new RippleDrawable(fillColor, drawable, null);
            }
            StateListDrawable drawable2 = new StateListDrawable();
            drawable2.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(tintColor));
            if (drawable == null) {
                return drawable2;
            }
            return new LayerDrawable(new Drawable[]{drawable, drawable2});
        }
        return drawable;
    }

    /**
     * Drawables that are not yet wrapped are wrapped so the tint works on all API levels. Callers
     * must use the returned drawable, because it may not be the one passed in.
     */
    public static Drawable tintDrawable(Drawable drawable, int color) {
        if (!(drawable instanceof DrawableWrapper)) {
            drawable = DrawableCompat.wrap(drawable);
        }
        DrawableCompat.setTint(drawable, color);
        return drawable;
    }
}
