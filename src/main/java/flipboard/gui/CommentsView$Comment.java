/*
 * Holds the display data for one comment row, built either from a commentary entry or from the
 * feed item's own caption. Times are kept in milliseconds while the models give seconds, so a
 * dateCreated of 1500 becomes 1500000. The permissions decide which options CommentsView$Adapter$1
 * offers. The caption placeholder gets none and is marked isPlaceholder, so removal by id skips
 * it.
 */
package flipboard.gui;

import flipboard.gui.section.ItemDisplayUtil;
import flipboard.model.Commentary;
import flipboard.model.FeedItem;
import flipboard.model.FeedSectionLink;
import flipboard.service.FlipboardManager;

import java.util.List;

public class CommentsView$Comment {
	public String id;
	public String authorName;
	public String userId;
	public boolean canDelete;
	public boolean canFlag;
	public boolean canBlock;
	public FeedSectionLink authorSectionLink;
	public String avatarUrl;
	public long dateCreatedMillis;
	public String authorUsername;
	public String service;
	public boolean isAuthor = false;
	public boolean isPlaceholder = false;
	public String text;
	public List<FeedSectionLink> sectionLinks;

	public static CommentsView$Comment fromCommentary(FeedItem feedItem, Commentary commentEntry) {
		CommentsView$Comment c = new CommentsView$Comment();
		c.isAuthor = false;
		c.id = commentEntry.id;
		c.service = commentEntry.service;
		c.dateCreatedMillis = commentEntry.dateCreated * 1000L;
		c.authorName = commentEntry.authorDisplayName;
		c.authorUsername = commentEntry.authorUsername;
		c.userId = commentEntry.userid;
		c.canDelete = commentEntry.canDelete;
		// Only Flipboard comments with an id, written by someone else, can be flagged
		c.canFlag = "flipboard".equalsIgnoreCase(c.service) && c.id != null && !commentEntry.userid.equals(FlipboardManager.instance.user.uid);
		// Blocking is allowed under the same rule as flagging.
		c.canBlock = c.canFlag;
		c.authorSectionLink = commentEntry.findAuthorSectionLink();
		c.avatarUrl = commentEntry.resolveAuthorImage();
		// isAuthor marks comments written by the user who posted the feed item, and the adapter
		// colors those bubbles differently.
		c.isAuthor = commentEntry.userid.equals(feedItem.userid);
		c.text = commentEntry.text;
		c.sectionLinks = commentEntry.sectionLinks;
		return c;
	}

	public static CommentsView$Comment fromCaption(FeedItem feedItem, String caption) {
		CommentsView$Comment c = new CommentsView$Comment();
		c.isAuthor = true;
		// The caption reuses the feed item's id, so isPlaceholder is what keeps
		// CommentsView$Adapter$4 from removing it as a comment.
		c.isPlaceholder = true;
		c.service = feedItem.service;
		c.avatarUrl = ItemDisplayUtil.getAuthorImageUrl(feedItem.authorImage, c.service);
		c.authorUsername = feedItem.authorUsername;
		c.userId = feedItem.userid;
		c.id = feedItem.id;
		c.text = caption;
		c.sectionLinks = feedItem.sectionLinks;
		c.authorName = feedItem.authorDisplayName;
		c.dateCreatedMillis = feedItem.dateCreated * 1000L;
		c.authorSectionLink = feedItem.getAuthorSectionLink();
		c.canDelete = false;
		c.canFlag = false;
		c.canBlock = false;
		return c;
	}
}
