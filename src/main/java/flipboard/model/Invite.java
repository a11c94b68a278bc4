package flipboard.model;

import flipboard.json.JsonSerializable;

/**
 * An invitation to contribute to a magazine, delivered with a section's metadata item.
 */
public class Invite extends JsonSerializable {
    public String title;
    public String authorDisplayName;
    public String magazineTarget;
    public String inviteToken;
}
