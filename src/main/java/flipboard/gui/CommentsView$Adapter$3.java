/*
 * Decides whether a commentary entry is shown. The entry is rejected only when the adapter has a
 * muted-author list and some muted author's username equals the entry's authorUsername. With no
 * muted list, or when the entry has no username, the entry is kept.
 */
package flipboard.gui;

import flipboard.model.Commentary;
import flipboard.model.UserState;

import java.util.Iterator;

import rx.functions.Func1;

class CommentsView$Adapter$3 implements Func1<Commentary, Boolean> {
	final CommentsView$Adapter adapter;

	CommentsView$Adapter$3(CommentsView$Adapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public Boolean call(Commentary item) {
		boolean allow = true;
		if (this.adapter.mutedAuthors != null) {
			if (item.authorUsername == null) {
				allow = true;
			} else {
				Iterator<UserState.MutedAuthor> iterator = this.adapter.mutedAuthors.iterator();

				while (iterator.hasNext()) {
					UserState.MutedAuthor muted = iterator.next();
					if (item.authorUsername.equals(muted.authorUsername)) {
						allow = false;
						break;
					}
				}
			}
		}

		return Boolean.valueOf(allow);
	}
}
