package flipboard.gui.comments.viewholders;

import flipboard.gui.comments.Comment;
import flipboard.gui.comments.GlobalCommentaryAdapter$GlobalCommentaryObject;
import flipboard.model.CommentaryResult;

/**
 * Adapter entry for the overflow row, with no commentary item or comment. overflowCount is public
 * and starts at 0.
 */
public class ThreadOverflowHolder$ThreadOverflowObject implements GlobalCommentaryAdapter$GlobalCommentaryObject {
    public int overflowCount;

    public ThreadOverflowHolder$ThreadOverflowObject() {
        this.overflowCount = 0;
    }

    @Override
    public int getType() {
        return 3;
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
