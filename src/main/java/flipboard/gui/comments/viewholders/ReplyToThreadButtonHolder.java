/*
 * A holder for the button that starts a reply to a comment thread, showing the signed-in user's
 * avatar next to a label. The constructor binds the views and loads the avatar once. bind sets the
 * label text by position and attaches a listener that points the given mention edit text at the
 * item. ReplyToThreadButtonObject is the matching adapter row, with type 5.
 */
package flipboard.gui.comments.viewholders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import flipboard.app.R;
import flipboard.gui.FLMediaView;
import flipboard.gui.FLMentionEditText;
import flipboard.gui.FLTextView;
import flipboard.gui.comments.Comment;
import flipboard.gui.comments.GlobalCommentaryAdapter;
import flipboard.gui.section.ItemDisplayUtil;
import flipboard.model.CommentaryResult;
import flipboard.model.FeedItem;
import flipboard.service.Account;
import flipboard.service.FlipboardManager;

public class ReplyToThreadButtonHolder extends RecyclerView.ViewHolder {
    FLMediaView avatarView;
    FLTextView labelView;
    int avatarSize;

    /**
     * Looked up from the current user when the holder is created, before the constructor body
     * runs. It is null when there is no account for the "flipboard" service.
     */
    private final Account account = FlipboardManager.instance.user.getAccountForService("flipboard");

    public ReplyToThreadButtonHolder(Context context, View v) {
        super(v);
        ButterKnife.bind(this, v);

        // Without an account, a null name and icon are passed to ItemDisplayUtil.loadAvatar.
        if (account != null) {
            ItemDisplayUtil.loadAvatar(context, account.userInfo.screenname, account.getIcon(), avatarView, avatarSize);
        } else {
            ItemDisplayUtil.loadAvatar(context, null, null, avatarView, avatarSize);
        }
    }

    public final void bind(FeedItem item, FLMentionEditText mentionEditText, int position) {
        // Position 0 gets the first-reply wording and every other position gets the regular
        // wording.
        labelView.setText(position == 0 ? R.string.reply_to_thread_first : R.string.reply_to_thread);
        // The listener is replaced on each bind, so a recycled holder replies to its new item.
        labelView.setOnClickListener(new ReplyToThreadButtonHolder$1(this, mentionEditText, item));
    }

    public static class ReplyToThreadButtonObject implements GlobalCommentaryAdapter.GlobalCommentaryObject {
        public FeedItem feedItem;
        public int position;

        public ReplyToThreadButtonObject(FeedItem feedItem, int position) {
            this.feedItem = feedItem;
            this.position = position;
        }

        @Override
        public int getType() {
            return 5;
        }

        @Override
        public CommentaryResult.Item getCommentaryResultItem() {
            return null;
        }

        @Override
        public Comment getComment() {
            return null;
        }
    }
}
