package flipboard.gui.notifications;

import flipboard.model.FeedItem;

/**
 * One row of the notifications list. type is also the adapter's view type: 0 a notification,
 * 1 a section header, 2 the loading footer, 3 the shared-with-you row.
 */
public class NotificationItem {
    public int type;
    public FeedItem feedItem;
    public String text;

    private NotificationItem(int type) {
        this.type = type;
    }

    public static NotificationItem createNotification(FeedItem feedItem) {
        NotificationItem item = new NotificationItem(0);
        item.feedItem = feedItem;
        return item;
    }

    public static NotificationItem createHeader(String text) {
        NotificationItem item = new NotificationItem(1);
        item.text = text;
        return item;
    }

    public static NotificationItem createLoadingFooter() {
        return new NotificationItem(2);
    }

    public static NotificationItem createSharedWithYouItem() {
        return new NotificationItem(3);
    }
}
