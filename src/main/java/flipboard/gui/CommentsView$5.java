/*
 * Appends newly arrived comments to the adapter on the main thread and skips muted authors. It
 * then refreshes the new rows and the header, and scrolls to the end when the load asked for it.
 */
package flipboard.gui;

import flipboard.model.Commentary;
import flipboard.model.UserState;
import flipboard.service.FlipboardManager;
import flipboard.toolbox.rx.ObserverAdapter;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;

class CommentsView$5 implements Action1<List<Commentary>> {
	final CommentsView view;

	CommentsView$5(CommentsView view) {
		this.view = view;
	}

	@Override
	public void call(List commentary) {
		CommentsView$Adapter adapter = view.adapter;
		int offset = adapter.getItemCount();
		// The muted-author list is read from a copy of the user state only while the adapter has
		// none, so once it is set this code does not read it again.
		if (adapter.mutedAuthors == null) {
			UserState.State state = FlipboardManager.instance.user.copyUserState().state;
			if (state != null && state.data != null && state.data.mutedAuthors != null) {
				adapter.mutedAuthors = state.data.mutedAuthors;
			}
		}

		// Comments by muted authors are skipped
		Observable.from(commentary).filter(new CommentsView$Adapter$3(adapter)).doOnNext(new CommentsView$Adapter$2(adapter)).subscribe(new ObserverAdapter());
		// The from/filter/doOnNext chain runs synchronously, so the item count has already grown
		// at this point. For example, 3 rows before and 2 appended gives
		// notifyItemRangeInserted(3, 2).
		adapter.notifyItemRangeInserted(offset, adapter.getItemCount() - offset);
		adapter.notifyItemChanged(0);
		// Row 0 is the header, so the last comment sits at position comments.size(). scrollOnLoad
		// is cleared so that only one batch scrolls.
		int targetPosition = adapter.comments.size() + 1;
		if (view.scrollOnLoad) {
			view.scrollOnLoad = false;
			view.layoutManager.scrollToPosition(targetPosition - 1);
		}
	}
}
