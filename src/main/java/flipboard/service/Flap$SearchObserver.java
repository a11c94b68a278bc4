/*
 * Callbacks for a search, each keyed by the query: items one at a time, category lists, further
 * results for a see-more key, completion and errors.
 */
package flipboard.service;

import flipboard.model.SearchResultCategory;
import flipboard.model.SearchResultItem;

import java.util.List;

public interface Flap$SearchObserver {

    void onCategories(String s, List<SearchResultCategory> list);

    void onComplete(String s, long startTime);

    void onError(Throwable t, String s, long startTime);

    void onItem(String s, SearchResultItem item);

    void onMoreResults(String s, List<SearchResultCategory> list, String s2, long startTime);
}
