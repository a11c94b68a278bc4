package flipboard.model;

import flipboard.json.JsonSerializable;

/**
 * Extra data attached to a URL, deserialized through JsonSerializable.
 */
public class FlipItExtras extends JsonSerializable {
    public String url;
    public FlipItExtras$RelatedData data;
}
