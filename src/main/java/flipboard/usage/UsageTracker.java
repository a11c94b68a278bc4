package flipboard.usage;

import flipboard.model.FeedItem;

/**
 * Times how long an opened item takes to load: the clock starts when the item is opened, and the
 * detail view reports the time once the page is ready.
 */
public class UsageTracker {
    public static String timerItemId;
    public static long timerStartTime;

    public static void trackItemOpened(FeedItem item) {
        timerItemId = item != null ? item.id : null;
        timerStartTime = item != null ? System.currentTimeMillis() : 0;
    }
}
