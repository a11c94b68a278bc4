/*
 * Observer for a commentary fetch that merges each returned item into its local object and retries
 * on failure. For each result item found in itemMap, the new commentary list is kept, and old
 * twitter comments whose text matches no new comment are appended and counted. The merged item
 * then goes to setCommentary. On failure it posts a retry through FlipboardManager$14$1 two
 * seconds later, passing itself as the observer so retryCount keeps counting. At most two retries
 * are made, and only while the network is unrestricted.
 */
package flipboard.service;

import flipboard.io.NetworkManager;
import flipboard.model.Commentary;
import flipboard.model.CommentaryResult;
import flipboard.model.HasCommentaryItem;
import flipboard.toolbox.Format;
import flipboard.toolbox.JavaUtil;
import flipboard.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class FlipboardManager$14 implements Flap$CommentaryObserver {
    /**
     * Incremented before the limit check, so failures one and two schedule a retry and the third
     * does not. Offline failures also use up the count.
     */
    int retryCount;
    final FlipboardManager manager;
    final Map itemMap;
    final List items;
    final Flap$CommentaryObserver observer = null;

    FlipboardManager$14(FlipboardManager flipboardManager, Map map, List list) {
        this.manager = flipboardManager;
        this.itemMap = map;
        this.items = list;
    }

    @Override
    public final void onSuccess(Object message) {
        CommentaryResult result = (CommentaryResult) message;
        // A null result or item list leaves every local object unchanged.
        if (result != null && result.items != null) {
            Iterator iterator = result.items.iterator();
            while (iterator.hasNext()) {
                CommentaryResult.Item item = (CommentaryResult.Item) iterator.next();
                HasCommentaryItem hasItem = (HasCommentaryItem) this.itemMap.get(item.id);
                if (hasItem == null) {
                    FlipboardManager.log.warn("Null item for %s", item.id);
                } else {
                    // The merge runs only when both the old and the new commentary lists exist;
                    // otherwise the returned item goes to setCommentary as it is.
                    if (!(hasItem == null || hasItem.commentary == null || hasItem.commentary.commentary == null || item == null || item.commentary == null)) {
                        List<Commentary> existingCommentary = hasItem.commentary.commentary;
                        List<Commentary> newCommentary = item.commentary;
                        List<Commentary> newList = new ArrayList<>();
                        // New comments come first in the merged list, and the old twitter comments
                        // that are kept follow in their previous order.
                        newList.addAll(newCommentary);
                        // Keep existing twitter comments that the new result does not contain
                        for (Commentary existingComment : existingCommentary) {
                            // Only twitter comments are carried over; old comments from other
                            // services are replaced by the new list.
                            if ("twitter".equals(existingComment.service)) {
                                boolean foundMatching = false;
                                for (Commentary newComment : newCommentary) {
                                    // A match needs both texts non-empty and equal, so an old
                                    // twitter comment with empty text is always kept.
                                    if (!(JavaUtil.isEmpty(existingComment.text) || JavaUtil.isEmpty(newComment.text) || !existingComment.text.equals(newComment.text))) {
                                        foundMatching = true;
                                    }
                                }
                                if (!foundMatching) {
                                    newList.add(existingComment);
                                    // Example: two new comments plus one unmatched old twitter
                                    // comment give a list of three, and commentCount rises by one
                                    // over the server's value.
                                    item.commentCount++;
                                }
                            }
                        }
                        item.commentary = newList;
                    }
                    hasItem.setCommentary(item);
                }
            }
        }
        if (this.observer != null) {
            this.observer.onSuccess(result);
        }
    }

    @Override
    public final void onFailure(String errorMessage) {
        boolean willRetry = false;
        Log.mainLog.warn("Failed to get commentary: %s", errorMessage);
        this.retryCount++;
        if (this.retryCount <= 2 && NetworkManager.instance.isUnrestrictedOnline()) {
            Log.mainLog.warn("    retrying...", new Object[0]);
            // Retry after 2000 ms; this object is the retry's observer, so its counter carries
            // across attempts.
            FlipboardManager.instance.postDelayed(2000, new FlipboardManager$14$1(this, this));
        }
        if (this.observer != null) {
            Flap$CommentaryObserver commentaryObserver = this.observer;
            String format = "%s;retrying:%s";
            Object[] formatArgs = new Object[2];
            formatArgs[0] = errorMessage;
            if (this.retryCount <= 2) {
                willRetry = true;
            }
            formatArgs[1] = Boolean.valueOf(willRetry);
            commentaryObserver.onFailure(Format.format(format, formatArgs));
        }
    }
}
