/*
 * Selects entries of type "comment" whose userid equals the stored value, which the caller passes
 * as the flagged comment's user id. Null entries are rejected before any field is read.
 */
package flipboard.gui;

import flipboard.model.Commentary;

import rx.functions.Func1;

class CommentsView$Adapter$5 implements Func1<Commentary, Boolean> {
	final CommentsView$Adapter adapter;

	final String authorUsername;

	CommentsView$Adapter$5(CommentsView$Adapter adapter, String username) {
		this.adapter = adapter;
		this.authorUsername = username;
	}

	@Override
	public Boolean call(Commentary commentary) {
		return Boolean.valueOf(commentary != null && "comment".equals(commentary.type) && commentary.userid.equals(this.authorUsername));
	}
}
