package flipboard.model.flapresponse;

import flipboard.json.JsonSerializable;
import flipboard.model.FeedSectionLink;

import java.util.List;

/**
 * Reply of blocks: the users the user blocked, as links to their profiles (userID is the id unblock
 * takes).
 */
public class BlockedUsersResponse extends JsonSerializable {
    public boolean success;
    public List<FeedSectionLink> users;
}
