/*
 * Hides the loading indicator once the onCommentaryChanged pipeline in CommentsView ends, whether
 * it completes or fails.
 */
package flipboard.gui;

import android.view.View;

import rx.functions.Action0;

class CommentsView$4 implements Action0 {
	final CommentsView view;

	CommentsView$4(CommentsView view) {
		this.view = view;
	}

	@Override
	public void call() {
		view.loadingIndicator.setVisibility(View.GONE);
	}
}
