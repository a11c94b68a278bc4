package flipboard.model;

import flipboard.json.JsonSerializable;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a section list; pageKey asks for the next page and is null on the last.
 */
public class SectionListResult extends JsonSerializable {
    public String pageKey;
    public List<SectionListItem> results;

    /**
     * The results as drawer rows, or null when there are none.
     */
    public List<ContentDrawerListItem> getItems() {
        return results != null ? new ArrayList<ContentDrawerListItem>(results) : null;
    }
}
