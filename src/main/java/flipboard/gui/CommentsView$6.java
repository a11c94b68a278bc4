/*
 * Orders commentary by dateCreated, oldest first, or newest first when the config service sets
 * newestCommentsFirst. For example, dates 100 and 200 give -1, which is flipped to 1 for newest
 * first.
 */
package flipboard.gui;

import flipboard.model.Commentary;

import rx.functions.Func2;

class CommentsView$6 implements Func2<Commentary, Commentary, Integer> {
	final CommentsView view;

	CommentsView$6(CommentsView view) {
		this.view = view;
	}

	@Override
	public final Integer call(Commentary commentary, Commentary commentary2) {
		long diff = commentary.dateCreated - commentary2.dateCreated;
		int d = diff > 0L ? 1 : (diff == 0L ? 0 : -1);
		d *= view.configService.newestCommentsFirst ? -1 : 1;
		return Integer.valueOf(d);
	}
}
