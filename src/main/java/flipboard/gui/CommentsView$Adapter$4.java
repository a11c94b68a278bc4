/*
 * For each emitted entry, removes the first non-placeholder comment with a matching id, then
 * redraws the whole list on completion. The caption placeholder is skipped, so it stays even when
 * its id matches.
 */
package flipboard.gui;

import flipboard.model.Commentary;
import flipboard.toolbox.rx.ObserverAdapter;

class CommentsView$Adapter$4 extends ObserverAdapter<Commentary> {
	final CommentsView$Adapter adapter;

	CommentsView$Adapter$4(CommentsView$Adapter adapter) {
		super();
		this.adapter = adapter;
	}

	@Override
	public void onNext(Commentary request) {
		int size = this.adapter.comments.size();
		for (int i = 0; i < size; ++i) {
			CommentsView$Comment comment = this.adapter.comments.get(i);
			if (!comment.isPlaceholder && comment.id.equals(request.id)) {
				this.adapter.comments.remove(i);
				return;
			}
		}
	}

	@Override
	public void onCompleted() {
		this.adapter.notifyDataSetChanged();
	}
}
