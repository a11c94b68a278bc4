package flipboard.gui.item;

import flipboard.model.FeedItem;

/**
 * A detail page that shows one feed item. DetailActivity asks the current page for its item to
 * find the neighbouring items when flipping.
 */
public interface DetailView {
    FeedItem getItem();
}
