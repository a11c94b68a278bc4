/*
 * Reduces a fetched commentary result list to true when at least one item has a non-empty
 * commentary list. A null list, an empty list, or a list with only empty entries gives false.
 */
package flipboard.gui;

import flipboard.model.CommentaryResult;

import java.util.Iterator;
import java.util.List;

import rx.functions.Func1;

class CommentsView$3 implements Func1<List<CommentaryResult.Item>, Boolean> {
	final CommentsView view;

	CommentsView$3(CommentsView view) {
		this.view = view;
	}

	@Override
	public Boolean call(List data) {
		if (data != null) {
			Iterator iterator = data.iterator();

			CommentaryResult.Item item;
			// Skips items whose commentary is null or empty, and the first item with entries ends
			// the loop with true. For example, [empty, 2 entries] gives true.
			do {
				if (!iterator.hasNext()) {
					return Boolean.valueOf(false);
				}

				item = (CommentaryResult.Item) iterator.next();
			} while (item.commentary == null || item.commentary.isEmpty());

			return Boolean.valueOf(true);
		} else {
			return Boolean.valueOf(false);
		}
	}
}
