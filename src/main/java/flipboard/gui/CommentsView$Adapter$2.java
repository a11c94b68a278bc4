/*
 * Converts each commentary entry that passed the muted-author filter into a CommentsView$Comment
 * and appends it to the adapter's list. Notifying the RecyclerView is left to the caller.
 */
package flipboard.gui;

import flipboard.model.Commentary;

import rx.functions.Action1;

class CommentsView$Adapter$2 implements Action1<Commentary> {
	final CommentsView$Adapter adapter;

	CommentsView$Adapter$2(CommentsView$Adapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void call(Commentary commentary) {
		CommentsView$Comment comment = CommentsView$Comment.fromCommentary(this.adapter.feedItem, commentary);
		this.adapter.comments.add(comment);
	}
}
