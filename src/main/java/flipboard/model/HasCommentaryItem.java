package flipboard.model;

import flipboard.json.JsonSerializable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Base class that supplies some basic functionality for items that keep commentary with them.
 */
public abstract class HasCommentaryItem extends JsonSerializable {
    /**
     * The commentary and activity. This can remain null if there is nothing yet set.
     */
    public transient CommentaryResult.Item commentary;

    /**
     * Transient, so it is never persisted with the item.
     */
    public transient long activityExpires;

    /**
     * Observers are always notified by this overload.
     */
    public void setCommentary(CommentaryResult.Item commentary) {
        setCommentary(commentary, true);
    }

    /**
     * Sets the commentary, optionally notifying observers.
     */
    abstract public void setCommentary(CommentaryResult.Item commentary, boolean fireObserver);

    abstract public void setActivity(CommentaryResult.Item commentary, long activityExpires);

    /**
     * Lets callers write to commentary without checking for null first.
     */
    protected void ensureCommentary() {
        if (commentary == null) {
            commentary = CommentaryResult.Item.make();
        }
    }

    /**
     * Double-checked creation on the volatile field makes concurrent first calls share a single
     * list. Observers are held weakly, so the caller must keep a strong reference or the observer
     * is dropped. Adding the same observer twice registers it twice.
     */
    public void addObserver(CommentaryChangedObserver observer) {
        if (commentaryChangedObservers == null) {
            synchronized (this) {
                if (commentaryChangedObservers == null) {
                    commentaryChangedObservers = Collections.synchronizedList(new ArrayList<WeakReference<CommentaryChangedObserver>>(5));
                }
            }
        }
        commentaryChangedObservers.add(new WeakReference<CommentaryChangedObserver>(observer));
    }

    /**
     * Removes every entry for this observer, and also any entry whose referent has been collected.
     */
    public void removeObserver(CommentaryChangedObserver observer) {
        if (commentaryChangedObservers != null) {
            Iterator<WeakReference<CommentaryChangedObserver>> iterator = commentaryChangedObservers.iterator();
            while (iterator.hasNext()) {
                CommentaryChangedObserver item = iterator.next().get();
                if (item != null && item != observer) {
                    continue;
                } else {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Iterates over a snapshot so that callbacks can add or remove observers without a
     * ConcurrentModificationException. Collected references are removed from the live list.
     */
    protected void notifyCommentaryChanged(int changedMask) {
        if (commentaryChangedObservers != null) {
            for (WeakReference<CommentaryChangedObserver> reference : new ArrayList<WeakReference<CommentaryChangedObserver>>(commentaryChangedObservers)) {
                CommentaryChangedObserver object = reference.get();
                if (object != null) {
                    object.onCommentaryChanged(this, changedMask);
                } else {
                    // lazy clean of disposed references
                    commentaryChangedObservers.remove(reference);
                }
            }
        }
    }

    protected transient volatile List<WeakReference<CommentaryChangedObserver>> commentaryChangedObservers;

    /**
     * Told when an item's commentary changes. count is the number of commentary entries that
     * were added at the end of the list (all of them when the commentary was replaced).
     */
    public interface CommentaryChangedObserver {
        void onCommentaryChanged(HasCommentaryItem item, int count);
    }
}
