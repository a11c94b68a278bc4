/*
 * Maps the option picked in the comment options dialog to an action, using the positions
 * CommentsView$Adapter$1 recorded when it built the labels. Flag and remove open a confirmation
 * dialog whose positive button runs CommentsView$Adapter$6$1 or $6$2. Block goes through
 * SocialHelper's block dialog with $6$3, and share passes the comment text to
 * AndroidUtil.shareText.
 */
package flipboard.gui;

import android.support.v4.app.DialogFragment;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.toolbox.AndroidUtil;
import flipboard.util.SocialHelper;

class CommentsView$Adapter$6 extends FLDialogAdapter {
	final CommentsView$Adapter adapter;

	final CommentsView$CommentHolder holder;

	final FlipboardActivity activity;

	/**
	 * Each index is a position in the labels array, or -1 when that option was not offered, and a
	 * -1 index matches only if which is -1.
	 */
	final int flagIndex;

	final int removeIndex;

	final int blockIndex;

	final int shareIndex;

	CommentsView$Adapter$6(CommentsView$Adapter adapter, int flagIndex, CommentsView$CommentHolder holder, FlipboardActivity activity, int removeIndex, int blockIndex, int shareIndex) {
		this.adapter = adapter;
		this.flagIndex = flagIndex;
		this.holder = holder;
		this.activity = activity;
		this.removeIndex = removeIndex;
		this.blockIndex = blockIndex;
		this.shareIndex = shareIndex;
	}

	@Override
	public final void onItemSelected(DialogFragment parent, int which) {
		// The checks run in order and at most one branch fires, because the offered options hold
		// distinct positions.
		if (which == this.flagIndex) {
			FLAlertDialogFragment fragment = new FLAlertDialogFragment();
			fragment.setTitle(R.string.comment_confirm_title);
			fragment.setMessage(R.string.comment_flag_message);
			fragment.setNegativeButton(R.string.button_cancel);
			fragment.setPositiveButton(R.string.comment_option_flag);
			fragment.listener = new CommentsView$Adapter$6$1(this);
			fragment.show(this.activity.getSupportFragmentManager(), "flag_comment");
		} else if (which == this.removeIndex) {
			FLAlertDialogFragment fragment = new FLAlertDialogFragment();
			fragment.setTitle(R.string.comment_confirm_title);
			fragment.setMessage(R.string.comment_remove_message);
			fragment.setNegativeButton(R.string.button_cancel);
			fragment.setPositiveButton(R.string.remove_action);
			fragment.listener = new CommentsView$Adapter$6$2(this);
			fragment.show(this.activity.getSupportFragmentManager(), "remove_comment");
		} else if (which == this.blockIndex) {
			SocialHelper.showBlockDialog(this.activity, this.holder.comment.authorName, new CommentsView$Adapter$6$3(this));
		} else if (which == this.shareIndex) {
			AndroidUtil.shareText(this.adapter.commentsView.getContext(), this.holder.comment.text);
		}

	}
}
