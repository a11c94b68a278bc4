package flipboard.model;

import flipboard.json.JsonSerializable;

import java.util.List;

/**
 * The search results of one category.
 */
public class SearchResultCategory extends JsonSerializable {
    public String category;
    public List<SearchResultItem> searchResultItems;
}
