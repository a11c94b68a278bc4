package flipboard.gui;

import flipboard.model.SearchResultItem;

import java.util.List;

/**
 * A "show more" row standing for the results of a category that are not shown yet. Tapping it
 * in the owner's list puts the hidden results in its place.
 */
public class FLSearchView$CollapsedItemList extends SearchResultItem {
    public final FLSearchView owner;
    public final List<SearchResultItem> hiddenItems;

    public FLSearchView$CollapsedItemList(FLSearchView owner, List<SearchResultItem> hiddenItems) {
        this.owner = owner;
        this.hiddenItems = hiddenItems;
        feedType = FEED_TYPE_COLLAPSED;
    }
}
