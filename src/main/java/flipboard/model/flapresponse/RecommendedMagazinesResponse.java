/*
 * Holds the parsed list of recommended magazines keyed by topic id, and looks up one topic's
 * magazine list. The lookup returns null when the map is absent or has no entry for that id.
 */
package flipboard.model.flapresponse;

import flipboard.json.JsonSerializable;
import flipboard.model.Magazine;

import java.util.List;
import java.util.Map;

public class RecommendedMagazinesResponse extends JsonSerializable {

    public boolean success;

    public Map<String, RecommendedMagazinesResponseResult> magazines;

    public List<Magazine> getResultsForTopic(String id) {
        if (magazines != null) {
            RecommendedMagazinesResponseResult result = magazines.get(id);
            if (result != null) {
                return result.results;
            }
        }
        return null;
    }

}
