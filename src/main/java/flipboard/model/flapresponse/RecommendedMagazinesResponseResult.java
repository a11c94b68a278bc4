package flipboard.model.flapresponse;

import flipboard.json.JsonSerializable;
import flipboard.model.Magazine;

import java.util.List;

/**
 * The magazines recommended for one topic.
 */
public class RecommendedMagazinesResponseResult extends JsonSerializable {
    public List<Magazine> results;
}
