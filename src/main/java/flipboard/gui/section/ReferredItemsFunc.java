/*
 * Flat-maps a feed item for display logging: an item of type "list" is replaced by its
 * referredByItems, and any other item passes through as a single emission.
 */
package flipboard.gui.section;

import flipboard.model.FeedItem;

import rx.Observable;
import rx.functions.Func1;

class ReferredItemsFunc implements Func1<FeedItem, Observable<FeedItem>> {
    final SectionPage page;

    ReferredItemsFunc(SectionPage page) {
        this.page = page;
    }

    @Override
    public Observable<FeedItem> call(FeedItem feedItem) {
        if (feedItem.isType("list")) {
            return Observable.from(feedItem.referredByItems);
        }
        return Observable.just(feedItem);
    }
}
