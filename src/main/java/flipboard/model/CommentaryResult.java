package flipboard.model;

import java.util.List;

public class CommentaryResult extends FlapObjectResult {

    public static final String TYPE_LIKE = "likes";
    public static final String TYPE_SHARE = "shares";
    public static final String TYPE_COMMENT = "comments";

    public List<CommentaryResult$Item> items;

    public List<Metric> getProfileMetrics() {
        // Only the first item's metrics are used. Null when items is null or empty.
        return (items == null || items.isEmpty()) ? null : items.get(0).profileMetrics;
    }
}
