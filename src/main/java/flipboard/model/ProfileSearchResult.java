package flipboard.model;

import flipboard.json.JsonSerializable;

import java.util.List;

/**
 * Reply of the search for people to mention.
 */
public class ProfileSearchResult extends JsonSerializable {
    public List<SearchResultItem> searchResultItems;
}
