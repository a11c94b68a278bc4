/*
 * Passes only feed items that have a commentary object, so CommentsView$8 can read
 * feedItem.commentary without a null check.
 */
package flipboard.gui;

import flipboard.model.FeedItem;

import rx.functions.Func1;

class CommentsView$9 implements Func1<FeedItem, Boolean> {
	final CommentsView view;

	CommentsView$9(CommentsView view) {
		this.view = view;
	}

	@Override
	public Boolean call(FeedItem feedItem) {
		return Boolean.valueOf(feedItem.commentary != null);
	}
}
