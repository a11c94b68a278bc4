/*
 * Turns a feed item into a stream of its commentary entries, so the item and its cross-posts in
 * onCommentaryChanged merge into one stream.
 */
package flipboard.gui;

import flipboard.model.Commentary;
import flipboard.model.FeedItem;

import rx.Observable;
import rx.functions.Func1;

class CommentsView$8 implements Func1<FeedItem, Observable<Commentary>> {
	final CommentsView view;

	CommentsView$8(CommentsView view) {
		this.view = view;
	}

	@Override
	public Observable call(FeedItem feedItem) {
		return Observable.from(feedItem.commentary.commentary);
	}
}
