package flipboard.model.flapresponse;

import flipboard.json.JsonSerializable;

/**
 * Reply of flipus: the shared link as an item's source URL, and its image, for the share preview.
 */
public class FlipusResponse extends JsonSerializable {
    public boolean success;
    public String sourceURL;
    public String imageURL;
}
