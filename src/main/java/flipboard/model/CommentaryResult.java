/*
 * Holds a server response of social activity per item and lets the UI update each item's activity
 * locally. Item keeps its commentary list and its like, share and comment counters in step.
 * setLiked and setShared add or remove the account's own entry only when the state actually
 * changes. addComment and removeComment adjust commentCount along with the list. getCountForType
 * and getPageKeyForType map the type constants to counters and page keys, using global stats for
 * magazines when present.
 */
package flipboard.model;

import flipboard.gui.comments.Comment;
import flipboard.gui.comments.GlobalCommentaryAdapter;
import flipboard.json.JsonSerializable;
import flipboard.model.flapresponse.GlobalCommentaryStats;
import flipboard.service.Account;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CommentaryResult extends FlapObjectResult {

    public static final String TYPE_LIKE = "likes";
    public static final String TYPE_SHARE = "shares";
    public static final String TYPE_COMMENT = "comments";

    public List<Item> items;

    public List<Metric> getProfileMetrics() {
        // Profile metrics come only from the first item, and are null when there are no items.
        return (items == null || items.isEmpty()) ? null : items.get(0).profileMetrics;
    }

    public static class Item extends JsonSerializable implements GlobalCommentaryAdapter.GlobalCommentaryObject {
        public String id;
        public List<String> metrics;
        public List<FeedItem> inReplyToChain;
        public FeedItem item;
        public List<Metric> profileMetrics;
        public int commentCount;
        public int likeCount;
        public int shareCount;
        public int genericCount;
        public String commentsPageKey;
        public String likesPageKey;
        public String sharesPageKey;
        public int subscribersCount;
        public long ttl;
        public List<Commentary> commentary;
        public GlobalCommentaryStats global;
        public int authorFollowerCount;

        /**
         * Starts with empty lists so the methods below, which dereference commentary, can be used
         * at once.
         */
        public static Item make() {
            Item commentaryResultItem = new Item();
            commentaryResultItem.commentary = new ArrayList<Commentary>();
            commentaryResultItem.inReplyToChain = new ArrayList<FeedItem>();
            return commentaryResultItem;
        }

        /**
         * Adds this item's commentary to the given item's commentary, skipping duplicates, and returns the given item.
         */
        public Item withActivity(Item activity) {
            // Duplicates are judged by toString text. This item's new entries are appended after
            // the given item's entries, so the given item is the one that changes.
            Set<String> uniqueSet = new HashSet<String>(activity.commentary.size());
            for (Commentary c : activity.commentary) {
                uniqueSet.add(c.toString());
            }
            for (Commentary c : this.commentary) {
                if (uniqueSet.add(c.toString())) {
                    activity.commentary.add(c);
                }
            }
            return activity;
        }

        public void setLiked(boolean liked, Account act) {
            // Acts only when the requested state differs, so repeated calls never double-count.
            // Unliking removes the first like whose service and userid match the account and
            // decrements likeCount once. Liking prepends a new entry built from the account, which
            // must then be non-null.
            if (liked != isLiked(act)) {
                if (!liked) {
                    Iterator<Commentary> iterator = commentary.iterator();
                    while (iterator.hasNext()) {
                        Commentary comm = iterator.next();
                        if (Commentary.LIKE.equals(comm.type)
                                && act.isUser(comm.service, comm.userid)) {
                            iterator.remove();
                            likeCount--;
                            return;
                        }
                    }

                } else {
                    Commentary comm = new Commentary().fromAccount(Commentary.LIKE, null, act);
                    commentary.add(0, comm);
                    likeCount++;
                }
            }
        }

        /**
         * Same logic as setLiked, applied to share entries and shareCount.
         */
        public void setShared(boolean shared, Account act) {
            if (shared != isShared(act)) {
                if (!shared) {
                    Iterator<Commentary> iterator = commentary.iterator();
                    while (iterator.hasNext()) {
                        Commentary comm = iterator.next();
                        if (Commentary.SHARE.equals(comm.type)
                                && act.isUser(comm.service, comm.userid)) {
                            iterator.remove();
                            shareCount--;
                            return;
                        }
                    }
                } else {
                    Commentary comm = new Commentary().fromAccount(Commentary.SHARE, null, act);
                    commentary.add(0, comm);
                    shareCount++;
                }
            }
        }

        /**
         * Prepends the comment so the newest comes first, and sets canDelete to false on the local
         * copy.
         */
        public Commentary addComment(String text, Account act) {
            Commentary comment = new Commentary().fromAccount(Commentary.COMMENT, text, act);
            comment.canDelete = false;
            commentary.add(0, comment);
            commentCount++;
            return comment;
        }

        public void removeComment(Commentary comment) {
            // Removal uses equals, and the count drops only when an entry was actually removed, so
            // removing an absent comment leaves commentCount unchanged.
            boolean removed = commentary.remove(comment);
            if (removed) {
                commentCount--;
            }
        }

        public boolean isLiked(Account act) {
            // A null account never counts as having liked or shared.
            if (act != null) {
                for (Commentary c : commentary) {
                    if (Commentary.LIKE.equals(c.type)
                            && act.isUser(c.service, c.userid)) {
                        return true;
                    }
                }
            }
            return false;
        }

        public boolean isShared(Account act) {
            if (act != null) {
                for (Commentary c : commentary) {
                    if (Commentary.SHARE.equals(c.type)
                            && act.isUser(c.service, c.userid)) {
                        return true;
                    }
                }
            }
            return false;
        }

        public boolean anyActivity() {
            // Activity is present when the counters sum to more than zero or the list holds any
            // entry.
            return (commentCount + likeCount + shareCount + genericCount > 0) || commentary.size() > 0;
        }

        /**
         * metrics is compared by reference, so equal lists held in different objects still count
         * as changed.
         */
        public boolean hasChanged(Item other) {
            return commentCount != other.commentCount
                    || likeCount != other.likeCount
                    || shareCount != other.shareCount
                    || genericCount != other.genericCount
                    || metrics != other.metrics;
        }


        /**
         * For magazines the counts come from global stats when they exist, and from the item's own
         * counts otherwise. Any other type throws IllegalArgumentException, and a null type throws
         * NullPointerException from the string switch.
         */
        public int getCountForType(@CommentaryResult$SocialMetricType String type, boolean isMagazine) {
            switch (type) {
                case CommentaryResult.TYPE_COMMENT:
                    return isMagazine && global != null ? global.commentCount : commentCount;
                case CommentaryResult.TYPE_LIKE:
                    return isMagazine && global != null ? global.likeCount : likeCount;
                case CommentaryResult.TYPE_SHARE:
                    return isMagazine && global != null ? global.shareCount : shareCount;
                default:
                    throw new IllegalArgumentException("Invalid type - " + type);
            }
        }

        public String getPageKeyForType(@CommentaryResult$SocialMetricType String type) {
            switch (type) {
                case CommentaryResult.TYPE_COMMENT:
                    return commentsPageKey;
                case CommentaryResult.TYPE_LIKE:
                    return likesPageKey;
                case CommentaryResult.TYPE_SHARE:
                    return sharesPageKey;
                default:
                    throw new IllegalArgumentException("Invalid type - " + type);
            }
        }

        /**
         * As a GlobalCommentaryObject, an item has no Comment, reports type 0 and returns itself
         * as its commentary result item.
         */
        @Override
        public Comment getComment() {
            return null;
        }

        @Override
        public int getType() {
            return 0;
        }

        @Override
        public Item getCommentaryResultItem() {
            return this;
        }
    }
}
