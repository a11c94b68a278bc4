package flipboard.model;

import flipboard.json.JsonSerializable;

import java.util.List;

/**
 * A search reply that comes in whole, grouped by category.
 */
public class SearchResultStream extends JsonSerializable {
    public List<SearchResultCategory> stream;
}
