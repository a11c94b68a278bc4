package flipboard.service;

import flipboard.model.FeedItem;

/**
 * Receives the stream of one section's feed update, in order: the section's metadata item, its
 * items, then the end-of-stream item; or an exception instead.
 */
public interface Flap$UpdateObserver {

    void notifyBeginUpdate(FeedItem meta, boolean isMore);

    void notifyItem(FeedItem item, boolean isAbbrev);

    void notifyEndUpdate(FeedItem meta);

    void notifyException(Exception ex);
}
