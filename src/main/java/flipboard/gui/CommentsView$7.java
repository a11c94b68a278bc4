/*
 * Keeps only entries of type "comment" created strictly after cutoffTime, which uses the same
 * seconds unit as dateCreated. With a cutoff of 1500, an entry at 1500 is dropped and one at 1501
 * is kept.
 */
package flipboard.gui;

import flipboard.model.Commentary;

import rx.functions.Func1;

class CommentsView$7 implements Func1<Commentary, Boolean> {
	final long cutoffTime;
	final CommentsView view;

	CommentsView$7(CommentsView view, long cutoffTime) {
		this.view = view;
		this.cutoffTime = cutoffTime;
	}

	@Override
	public Boolean call(Commentary commentary) {
		return Boolean.valueOf("comment".equals(commentary.type) && commentary.dateCreated > this.cutoffTime);
	}
}
