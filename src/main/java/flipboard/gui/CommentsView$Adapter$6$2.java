/*
 * Runs when the user confirms removing their comment. The server request is made on the io
 * scheduler, and its result is delivered on the main thread while the comments view is bound.
 * CommentsView$Adapter$7 then updates the list or shows an error.
 */
package flipboard.gui;

import android.support.v4.app.DialogFragment;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.service.FlapClient;
import flipboard.toolbox.rx.BindTransformer;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

class CommentsView$Adapter$6$2 extends FLDialogAdapter {
	final CommentsView$Adapter$6 parent;

	CommentsView$Adapter$6$2(CommentsView$Adapter$6 o) {
		this.parent = o;
	}

	@Override
	public final void onPositiveClick(DialogFragment dialog) {
		CommentsView$Adapter adapter = this.parent.adapter;
		FlipboardActivity activity = this.parent.activity;
		CommentsView$Comment comment = this.parent.holder.comment;
		// Results are observed on the main thread because CommentsView$Adapter$7 changes the
		// adapter's list and notifies the RecyclerView.
		FlapClient.getClient().removeComment(adapter.feedItem.getSocialId(), comment.id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(BindTransformer.bindView(adapter.commentsView)).subscribe(new CommentsView$Adapter$7(adapter, activity, comment));
	}
}
