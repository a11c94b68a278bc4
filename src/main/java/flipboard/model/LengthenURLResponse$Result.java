package flipboard.model;

import flipboard.json.JsonSerializable;

/**
 * Result of lengthening a URL, with optional share extras.
 */
public class LengthenURLResponse$Result extends JsonSerializable {
    public String url;
    public String type;
    public String link;
    public FlipItExtras branch_share;
}
