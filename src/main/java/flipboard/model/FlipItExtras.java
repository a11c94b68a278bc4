/*
 * JSON payload pairing a url with RelatedData: an intent string, a string-to-string context map
 * and an optional GiftOfFlipboardObject.
 */
package flipboard.model;

import android.support.v4.util.ArrayMap;

import flipboard.json.JsonSerializable;

public class FlipItExtras extends JsonSerializable {
    public String url;
    public RelatedData data;

    public static class RelatedData extends JsonSerializable {
        public String intent;
        public ArrayMap<String, String> context;
        public GiftOfFlipboardObject gift_of_flipboard;
    }
}
