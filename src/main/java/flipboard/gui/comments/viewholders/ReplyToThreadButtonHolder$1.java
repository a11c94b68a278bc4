/*
 * Handles a tap on the reply-to-thread label. It marks the shared comment box as replying to the
 * captured item, focuses the box, and asks the input method manager to show the soft keyboard for
 * it.
 */
package flipboard.gui.comments.viewholders;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import flipboard.gui.FLMentionEditText;
import flipboard.model.FeedItem;

class ReplyToThreadButtonHolder$1 implements View.OnClickListener {
    final ReplyToThreadButtonHolder holder;
    final FLMentionEditText mentionEditText;
    final FeedItem feedItem;

    ReplyToThreadButtonHolder$1(ReplyToThreadButtonHolder holder, FLMentionEditText fLMentionEditText, FeedItem feedItem) {
        this.holder = holder;
        this.mentionEditText = fLMentionEditText;
        this.feedItem = feedItem;
    }

    @Override
    public void onClick(View v) {
        mentionEditText.setItemReplyingTo(feedItem);
        mentionEditText.requestFocus();
        ((InputMethodManager) holder.itemView.getContext().getSystemService("input_method")).showSoftInput(mentionEditText, 1);
    }
}
