/*
 * Holds one comment in a single shape that a holder can display, whether it came from a feed item
 * or from a commentary record. Two static factories copy the source's author, text, section links
 * and time into public fields, turning seconds into milliseconds, and set the delete and
 * long-press flags. The object also serves as its own GlobalCommentaryObject: it returns itself as
 * the comment and exposes a commentaryResultItem that callers assign separately.
 */
package flipboard.gui.comments;

import flipboard.gui.section.ItemDisplayUtil;
import flipboard.model.Commentary;
import flipboard.model.CommentaryResult;
import flipboard.model.FeedItem;
import flipboard.model.FeedSectionLink;
import flipboard.service.FlipboardManager;

import java.util.List;

/**
 * A class to unify a Commentary and a FeedItem comment
 */
public class Comment implements GlobalCommentaryAdapter.GlobalCommentaryObject {
    /**
     * True only for comments built by fromFeedItem; fromCommentary leaves it false.
     */
    public boolean isFromFeedItem = false;
    /**
     * Neither factory sets this; CommentHolderGlobal reads its item when a reply starts, so
     * callers must assign it for comments that can be replied to.
     */
    public CommentaryResult.Item commentaryResultItem;

    public String id;
    public String service;
    public long createdTimeMillis;
    public String authorDisplayName;
    public String authorUsername;
    public String userId;
    public boolean canDelete;
    public boolean isOtherUsersFlipboardComment;
    public boolean hasLongPressActions;
    public FeedSectionLink authorSectionLink;
    public List<FeedSectionLink> sectionLinks;
    public String text;
    public String authorImageUrl;

    @Override
    public int getType() {
        // Fixed type code reported for every Comment through the adapter interface.
        return 1;
    }

    @Override
    public CommentaryResult.Item getCommentaryResultItem() {
        return commentaryResultItem;
    }

    @Override
    public Comment getComment() {
        return this;
    }

    public static Comment fromFeedItem(FeedItem feedItem, String text) {
        Comment comment = new Comment();
        comment.isFromFeedItem = true;
        comment.service = feedItem.service;
        comment.authorImageUrl = ItemDisplayUtil.getAuthorImageUrl(feedItem.authorImage, comment.service);
        comment.authorUsername = feedItem.authorUsername;
        comment.userId = feedItem.userid;
        comment.id = feedItem.id;
        comment.text = text;
        comment.sectionLinks = feedItem.sectionLinks;
        comment.authorDisplayName = feedItem.authorDisplayName;
        // Seconds become milliseconds, and the long literal keeps the product in long arithmetic:
        // 90 seconds gives 90000.
        comment.createdTimeMillis = feedItem.dateCreated * 1000L;
        comment.authorSectionLink = feedItem.getAuthorSectionLink();
        // Comments built from feed items offer no delete or long-press actions.
        comment.canDelete = false;
        comment.isOtherUsersFlipboardComment = false;
        comment.hasLongPressActions = false;
        return comment;
    }

    public static Comment fromCommentary(final Commentary commentary) {
        Comment comment = new Comment();
        comment.id = commentary.id;
        comment.service = commentary.service;
        comment.createdTimeMillis = commentary.dateCreated * 1000L;
        comment.authorDisplayName = commentary.authorDisplayName;
        comment.authorUsername = commentary.authorUsername;
        comment.userId = commentary.userid;
        comment.canDelete = commentary.canDelete;
        // True only when the service is "flipboard" in any letter case, the id is present, and the
        // author's user id differs from the signed-in user's uid.
        comment.isOtherUsersFlipboardComment = comment.service != null && comment.service.equalsIgnoreCase("flipboard") && comment.id != null && !commentary.userid.equals(FlipboardManager.instance.user.uid);
        // Long-press actions are offered exactly when the comment is another user's flipboard
        // comment.
        comment.hasLongPressActions = comment.isOtherUsersFlipboardComment;
        comment.authorSectionLink = commentary.findAuthorSectionLink();
        comment.authorImageUrl = commentary.resolveAuthorImage();
        comment.text = commentary.text;
        comment.sectionLinks = commentary.sectionLinks;
        return comment;
    }
}
