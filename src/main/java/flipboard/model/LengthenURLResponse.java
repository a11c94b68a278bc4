package flipboard.model;

import flipboard.json.JsonSerializable;

/**
 * Reply of the lengthen-URL request: the full URL behind a short link.
 */
public class LengthenURLResponse extends JsonSerializable {
    public boolean success;
    public Result result;

    /**
     * Result of lengthening a URL, with optional share extras.
     */
    public static class Result extends JsonSerializable {
        public String url;
        public String type;
        public String link;
        public FlipItExtras branch_share;
    }
}
