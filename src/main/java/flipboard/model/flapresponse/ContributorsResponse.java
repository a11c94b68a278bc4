/*
 * Reply parsed from JSON: a success flag and the contributors, each held as a Commentary.
 */
package flipboard.model.flapresponse;

import flipboard.json.JsonSerializable;
import flipboard.model.Commentary;

import java.util.List;

/**
 * The contributors of a magazine.
 */
public class ContributorsResponse extends JsonSerializable {
    public boolean success;
    public List<Commentary> contributors;
}
