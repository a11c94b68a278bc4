/*
 * Opens the options dialog for a tapped comment row. It builds a label list from the comment's
 * permissions in a fixed order: remove, block, flag, then share. It records the position of each
 * label and hands those positions to CommentsView$Adapter$6, which maps the selected position back
 * to an action.
 */
package flipboard.gui;

import android.view.View;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.toolbox.AndroidUtil;
import flipboard.toolbox.Format;

class CommentsView$Adapter$1 implements View.OnClickListener {
	final CommentsView$Adapter adapter;

	final CommentsView$CommentHolder holder;

	CommentsView$Adapter$1(CommentsView$Adapter adapter, CommentsView$CommentHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		int blockIndex = -1;
		int shareIndex = -1;
		int flagIndex = -1;
		int removeIndex = -1;
		int commentOptionsCount = 0;
		int i = commentOptionsCount + (holder.comment.canDelete ? 1 : 0);
		int i1 = i + (holder.comment.canBlock ? 1 : 0);
		i = i1 + (holder.comment.canFlag ? 1 : 0);
		// One extra slot holds share, which is always offered. For example, canDelete and canFlag
		// alone give [remove, flag, share], with removeIndex 0, flagIndex 1, shareIndex 2 and
		// blockIndex left at -1.
		CharSequence[] labels = new CharSequence[i + 1];
		int i2 = 0;
		if (holder.comment.canDelete) {
			removeIndex = i2;
			labels[i2++] = adapter.removeLabel;
		}

		if (holder.comment.canBlock) {
			blockIndex = i2;
			labels[i2++] = Format.format(adapter.blockLabel, holder.comment.authorName);
		}

		if (holder.comment.canFlag) {
			flagIndex = i2;
			labels[i2++] = adapter.flagLabel;
		}

		shareIndex = i2;
		labels[i2++] = adapter.commentsView.getResources().getString(R.string.comment_option_share);
		// The context must resolve to a FlipboardActivity, because the cast result shows this
		// dialog and is passed on for the follow-up dialogs.
		FlipboardActivity activity = (FlipboardActivity) AndroidUtil.findActivity(holder.itemView.getContext());
		FLAlertDialogFragment alertDialogFragment = new FLAlertDialogFragment();
		alertDialogFragment.items = labels;
		alertDialogFragment.listener = new CommentsView$Adapter$6(adapter, flagIndex, holder, activity, removeIndex, blockIndex, shareIndex);
		alertDialogFragment.show(activity, "comment_options");
	}
}
