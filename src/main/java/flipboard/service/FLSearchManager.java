/*
 * Records the last query and search type, then forwards the search to Flap for the current user,
 * and results reach the given observer.
 */
package flipboard.service;

import java.util.List;

public class FLSearchManager {
    public List<FLSearchManager$LocalSearchableItem> localItems;
    public Flap$SearchType searchType;
    public String query;

    public final void search(String query, Flap$SearchType searchType, Flap$SearchObserver observer, String partnerId, int pageSize) {
        this.query = query;
        this.searchType = searchType;

        FlipboardManager.instance.getFlap().search(FlipboardManager.instance.user, query, searchType, observer, partnerId, pageSize);
    }

    /**
     * True when the string has any character above a space. For example, " " and null give false.
     */
    public static boolean isNotBlank(String message) {
        return message != null && message.trim().length() > 0;
    }
}
