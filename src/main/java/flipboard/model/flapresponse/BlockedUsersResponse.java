package flipboard.model.flapresponse;

import flipboard.json.JsonSerializable;

/**
 * Reply of blocks; the app reads none of its payload.
 */
public class BlockedUsersResponse extends JsonSerializable {
    public boolean success;
}
