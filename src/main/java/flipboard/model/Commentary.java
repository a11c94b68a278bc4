/*
 * Represents one social activity on an item (a share, comment, like or facepile entry), with
 * author data inherited from Author. fromAccount fills it as a fresh entry by the given account.
 * The find methods return the first matching author or magazine link in sectionLinks, or null. The
 * is methods compare type against the constants.
 */
package flipboard.model;

import flipboard.gui.section.ItemDisplayUtil;
import flipboard.service.Account;

import java.util.List;

public class Commentary extends Author {
    public static final String FACEPILE = "facepile";
    public static final String LIKE = "like";
    public static final String COMMENT = "comment";
    public static final String SHARE = "share";

    public String id;
    public String type; // share, comment, like, facepile
    public String text;
    public long dateCreated; // seconds
    public List<FeedSectionLink> sectionLinks;
    public int commentCount;
    public boolean canDelete;
    public String sourceURL;
    public boolean connection;

    /**
     * Resets this object as a new entry by the account and returns this for chaining. The author
     * image is created if missing and pointed at the account's profile image. dateCreated becomes
     * the current time in seconds, and the links and comment count are cleared. The account and
     * its userInfo must be non-null, since both are dereferenced.
     */
    public Commentary fromAccount(String type, String text, Account account) {
        super.fromAccount(account);
        this.type = type;
        this.text = text;
        if (authorImage == null) {
            authorImage = new Image();
        }
        authorImage.smallURL = account.userInfo.getProfileImage();
        dateCreated = System.currentTimeMillis() / 1000;
        sectionLinks = null;
        commentCount = 0;
        return this;
    }

    /**
     * Returns null both when sectionLinks is null and when it holds no author link.
     */
    public FeedSectionLink findAuthorSectionLink() {
        if (sectionLinks != null) {
            for (FeedSectionLink link : sectionLinks) {
                if (link.isAuthor()) {
                    return link;
                }
            }
        }
        return null;
    }

    /**
     * @return the magazine FeedSectionLink or null
     */
    public FeedSectionLink findMagazineSectionLink() {
        if (sectionLinks != null) {
            for (FeedSectionLink link : sectionLinks) {
                if (link.isMagazine()) {
                    return link;
                }
            }
        }
        return null;
    }

    public String resolveAuthorImage() {
        return ItemDisplayUtil.getAuthorImageUrl(authorImage, this.service);
    }

    public boolean isLike() {
        return LIKE.equals(type);
    }

    public boolean isComment() {
        return COMMENT.equals(type);
    }

    public boolean isShare() {
        return SHARE.equals(type);
    }

    public boolean isFacepile() {
        return FACEPILE.equals(this.type);
    }

}
