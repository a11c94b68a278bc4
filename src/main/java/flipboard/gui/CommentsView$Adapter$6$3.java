/*
 * Runs when the user confirms blocking a comment's author. It sends a block request for the
 * author's user id on the "flipboard" service and ignores the result. The request runs on the io
 * scheduler and is bound to the comments view's lifetime, and no comments are removed from the
 * list here.
 */
package flipboard.gui;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.service.FlapClient;
import flipboard.toolbox.rx.BindTransformer;
import flipboard.toolbox.rx.ObserverAdapter;

import java.util.Collections;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

class CommentsView$Adapter$6$3 extends FLDialogAdapter {
	final CommentsView$Adapter$6 parent;

	CommentsView$Adapter$6$3(CommentsView$Adapter$6 o) {
		this.parent = o;
	}

	@Override
	public final void onPositiveClick(DialogFragment dialog) {
		CommentsView$Adapter adapter = this.parent.adapter;
		CommentsView$Comment comment = this.parent.holder.comment;
		FlapClient.getClient().block(Collections.singletonList(comment.userId), "flipboard").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(BindTransformer.bindView(adapter.commentsView)).subscribe(new ObserverAdapter());
	}
}
