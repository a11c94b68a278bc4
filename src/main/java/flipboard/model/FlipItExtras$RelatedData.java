package flipboard.model;

import android.support.v4.util.ArrayMap;

import flipboard.json.JsonSerializable;

/**
 * Related data for a flip. context maps string keys to string values.
 */
public class FlipItExtras$RelatedData extends JsonSerializable {
    public String intent;
    public ArrayMap<String, String> context;
    public GiftOfFlipboardObject gift_of_flipboard;
}
