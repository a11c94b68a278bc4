package flipboard.gui.comments.viewholders;

import flipboard.gui.comments.Comment;
import flipboard.gui.comments.GlobalCommentaryAdapter$GlobalCommentaryObject;
import flipboard.model.CommentaryResult;
import flipboard.model.FeedItem;

/**
 * Adapter entry for a reply button. It keeps the item to reply to and the position that picks the
 * label, with no commentary item or comment.
 */
public class ReplyToThreadButtonHolder$ReplyToThreadButtonObject implements GlobalCommentaryAdapter$GlobalCommentaryObject {
    public FeedItem feedItem;
    public int position;

    public ReplyToThreadButtonHolder$ReplyToThreadButtonObject(FeedItem feedItem, int position) {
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
