/*
 * Runs when the user confirms flagging a comment. The report is sent on the io scheduler and tied
 * to the comments view's lifetime. The author is then added to the user's muted authors. Finally
 * the feed item's commentary is scanned for that user's entries, and CommentsView$Adapter$4
 * removes each one from the adapter.
 */
package flipboard.gui;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.model.UserState;
import flipboard.service.FlapClient;
import flipboard.service.FlipboardManager;
import flipboard.toolbox.rx.BindTransformer;
import flipboard.toolbox.rx.ObserverAdapter;

import java.util.Collections;

import rx.Observable;
import rx.schedulers.Schedulers;

class CommentsView$Adapter$6$1 extends FLDialogAdapter {
	final CommentsView$Adapter$6 parent;

	CommentsView$Adapter$6$1(CommentsView$Adapter$6 o) {
		this.parent = o;
	}

	// Reports the comment, mutes its author and drops the author's comments from the list
	@Override
	public final void onPositiveClick(DialogFragment dialog) {
		CommentsView$Adapter adapter = this.parent.adapter;
		CommentsView$Comment comment = this.parent.holder.comment;
		FlapClient.flagItem(adapter.section, adapter.feedItem, comment.id, "reportComment").subscribeOn(Schedulers.io()).compose(BindTransformer.bindView(adapter.commentsView)).subscribe(new ObserverAdapter());
		UserState.MutedAuthor mutedAuthor = new UserState.MutedAuthor();
		mutedAuthor.authorUsername = comment.authorUsername;
		mutedAuthor.authorDisplayName = comment.authorName;
		mutedAuthor.serviceName = comment.service;
		FlipboardManager.instance.user.muteAuthors(Collections.singletonList(mutedAuthor), (String) null);
		String userId = comment.userId;
		if (adapter.feedItem.commentary != null) {
			// Removal matches on user id rather than username and runs synchronously, so the
			// adapter is redrawn before this method returns.
			Observable.from(adapter.feedItem.commentary.commentary).filter(new CommentsView$Adapter$5(adapter, userId)).subscribe(new CommentsView$Adapter$4(adapter));
		}

	}
}
