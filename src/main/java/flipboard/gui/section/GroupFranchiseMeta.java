package flipboard.gui.section;

import flipboard.model.FeedItem;

/**
 * For the pages made from one group item (a franchise): the item, its title, the section its
 * header links to, and which of the pages this is.
 */
public class GroupFranchiseMeta {
    public final String title;
    public final FeedItem item;
    public final String linkRemoteId;
    public final int pageIndex;
    public final int pageCount;

    public GroupFranchiseMeta(String title, FeedItem item, String linkRemoteId, int pageIndex, int pageCount) {
        this.title = title;
        this.item = item;
        this.linkRemoteId = linkRemoteId;
        this.pageIndex = pageIndex;
        this.pageCount = pageCount;
    }
}
