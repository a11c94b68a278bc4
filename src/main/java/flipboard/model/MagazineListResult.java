/*
 * Holds a list of magazines as a JSON-serializable object.
 */
package flipboard.model;

import flipboard.json.JsonSerializable;

import java.util.List;

public class MagazineListResult extends JsonSerializable {
    public List<Magazine> magazines;
}
