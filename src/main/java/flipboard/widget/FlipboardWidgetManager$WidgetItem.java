package flipboard.widget;

import flipboard.model.FeedItem;

import rx.Observable;

/**
 * One item a home-screen widget can show: the post, the status or comment that wraps it (may be
 * null), and the URLs of its image and avatar.
 */
public class FlipboardWidgetManager$WidgetItem {
    public final FeedItem feedItem;
    public final FeedItem secondaryItem;
    public final String imageUrl;
    public final String avatarUrl;

    FlipboardWidgetManager$WidgetItem(FeedItem feedItem, FeedItem secondaryItem, String imageUrl, String avatarUrl) {
        this.feedItem = feedItem;
        this.secondaryItem = secondaryItem;
        this.imageUrl = imageUrl;
        this.avatarUrl = avatarUrl;
    }

    public Observable<FlipboardWidgetManager$WidgetItem> asObservable() {
        return Observable.just(this);
    }
}
