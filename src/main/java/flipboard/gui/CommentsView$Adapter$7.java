/*
 * Receives the result of a comment removal request. On success it drops the removed comment from
 * the list, notifies the matching row and fetches the commentary again. On failure it shows an
 * error toast built from the failure format and the remove action label.
 */
package flipboard.gui;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.model.FlapObjectResult;
import flipboard.toolbox.Format;
import flipboard.toolbox.rx.ObserverAdapter;

import java.util.Map;

class CommentsView$Adapter$7 extends ObserverAdapter<FlapObjectResult<Map<String, Object>>> {
	final CommentsView$Adapter adapter;

	final FlipboardActivity activity;

	final CommentsView$Comment comment;

	CommentsView$Adapter$7(CommentsView$Adapter adapter, FlipboardActivity activity, CommentsView$Comment comment) {
		super();
		this.adapter = adapter;
		this.activity = activity;
		this.comment = comment;
	}

	@Override
	public void onError(Throwable e) {
		String errorFormat = this.activity.getString(R.string.comment_action_failed_format);
		String string = this.activity.getString(R.string.remove_action);
		this.activity.getToast().show(R.drawable.toast_error, Format.format(errorFormat, string));
	}

	@Override
	public void onCompleted() {
		int i = this.adapter.comments.indexOf(this.comment);
		this.adapter.comments.remove(i);
		// Adapter positions are one ahead of list indexes because row 0 is the header. For
		// example, the comment at index 2 is row 3.
		this.adapter.notifyItemRemoved(i + 1);
		this.adapter.commentsView.fetchComments();
	}
}
