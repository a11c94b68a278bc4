/*
 * Hides the loading indicator after a commentary fetch whose mapped result is false, which means
 * no fetched item carried comments.
 */
package flipboard.gui;

import android.view.View;

import rx.functions.Action1;

class CommentsView$1 implements Action1<Object> {
	final CommentsView view;

	CommentsView$1(CommentsView view) {
		this.view = view;
	}

	@Override
	public void call(Object fetched) {
		if (!((Boolean) fetched)) {
			view.loadingIndicator.setVisibility(View.GONE);
		}
	}
}
