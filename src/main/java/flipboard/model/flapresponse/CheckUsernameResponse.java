/*
 * Username check reply parsed from JSON, with success and available flags.
 */
package flipboard.model.flapresponse;

import flipboard.json.JsonSerializable;

public class CheckUsernameResponse extends JsonSerializable {
    public boolean success;
    public boolean available;
}
