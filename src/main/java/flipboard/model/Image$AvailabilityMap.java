/*
 * Indexes which of an Image's S, M, L and XL URLs are non-empty and remembers the smallest and
 * largest present size. Every accessor first calls checkAvailability(false), which fills the map
 * on the first call and reuses it afterwards. URL changes made on the Image after that first call
 * are therefore not seen. Absent sizes read as null, and with no URLs both extremes report NA.
 */
package flipboard.model;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import java.util.Map;
import java.util.Set;

class Image$AvailabilityMap {
    final Image image;
    Map<Image$Size, String> map;
    private boolean checked;
    private Image$Size first;
    private Image$Size last;

    Image$AvailabilityMap(Image image) {
        this.image = image;
        map = new ArrayMap<>(Image$Size.values().length);
        checked = false;
    }

    boolean isEmpty() {
        checkAvailability(false);

        return map.size() <= 0;
    }

    String get(Image$Size size) {
        checkAvailability(false);

        return map.get(size);
    }

    Set<Map.Entry<Image$Size, String>> entrySet() {
        checkAvailability(false);

        return map.entrySet();
    }

    Image$Size getSmallestKey() {
        checkAvailability(false);

        if (first == null) {
            return Image$Size.NA;
        }

        return first;
    }

    Image$Size getLargestKey() {
        checkAvailability(false);

        if (last == null) {
            return Image$Size.NA;
        }

        return last;
    }

    /**
     * Synchronized so that concurrent first calls build the map only once. Sizes are put from
     * smallest to largest, which is what lets first and last stand for the extremes.
     */
    private synchronized void checkAvailability(boolean forceCheck) {
        if (forceCheck || !checked) {
            map.clear();

            if (!TextUtils.isEmpty(image.smallURL)) {
                put(Image$Size.S, image.smallURL);
            }

            if (!TextUtils.isEmpty(image.mediumURL)) {
                put(Image$Size.M, image.mediumURL);
            }

            if (!TextUtils.isEmpty(image.largeURL)) {
                put(Image$Size.L, image.largeURL);
            }

            if (!TextUtils.isEmpty(image.xlargeURL)) {
                put(Image$Size.XL, image.xlargeURL);
            }

            checked = true;
        }
    }

    /**
     * Example: with only medium and xlarge set, M arrives while the map is empty and becomes
     * first; XL is put last and becomes last.
     */
    private void put(Image$Size size, String url) {
        if (map.isEmpty()) {
            this.first = size;
        }

        this.last = size;

        map.put(size, url);
    }

    @Override
    public String toString() {
        return "availabilityMap=" + ((get(Image$Size.S) == null) ? '-' : 'S') +
                ((get(Image$Size.M) == null) ? '-' : 'M') +
                ((get(Image$Size.L) == null) ? '-' : 'L') +
                ((get(Image$Size.XL) == null) ? '-' : 'X');
    }

}
