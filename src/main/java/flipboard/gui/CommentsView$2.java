/*
 * Shows the loading indicator at the moment the commentary fetch in CommentsView.fetchComments is
 * subscribed.
 */
package flipboard.gui;

import android.view.View;

import rx.functions.Action0;

class CommentsView$2 implements Action0 {
	final CommentsView view;

	CommentsView$2(CommentsView view) {
		this.view = view;
	}

	@Override
	public void call() {
		view.loadingIndicator.setVisibility(View.VISIBLE);
	}
}
