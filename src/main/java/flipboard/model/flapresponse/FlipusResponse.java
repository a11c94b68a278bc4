package flipboard.model.flapresponse;

import flipboard.json.JsonSerializable;

/**
 * Reply of flipus; the app reads none of its payload.
 */
public class FlipusResponse extends JsonSerializable {
    public boolean success;
}
