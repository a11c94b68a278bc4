package flipboard.model;

/**
 * A row of the recent and trending searches: a header title or a search text.
 */
public class RecentTrendingSearchItem {
    public String itemText;
    public boolean isHeaderTitle;
}
