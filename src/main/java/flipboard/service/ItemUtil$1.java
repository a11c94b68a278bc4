/*
 * Rx action that preloads a feed item's offline URLs through ItemUtil.downloadItemUrls.
 */
package flipboard.service;

import flipboard.model.FeedItem;

import rx.functions.Action1;

final class ItemUtil$1 implements Action1<FeedItem> {
    @Override
    public final void call(FeedItem feedItem) {
        ItemUtil.downloadItemUrls(feedItem);
    }
}
