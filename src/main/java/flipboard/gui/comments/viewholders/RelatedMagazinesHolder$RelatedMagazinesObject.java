package flipboard.gui.comments.viewholders;

import flipboard.gui.comments.Comment;
import flipboard.gui.comments.GlobalCommentaryAdapter$GlobalCommentaryObject;
import flipboard.model.CommentaryResult;
import flipboard.model.Magazine;

import java.util.List;

/**
 * Adapter entry for the related magazines row. It carries no commentary item or comment, so both
 * getters return null.
 */
public class RelatedMagazinesHolder$RelatedMagazinesObject implements GlobalCommentaryAdapter$GlobalCommentaryObject {
    public List<Magazine> magazines;

    public RelatedMagazinesHolder$RelatedMagazinesObject(List<Magazine> magazines) {
        this.magazines = magazines;
    }

    @Override
    public int getType() {
        return 4;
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
