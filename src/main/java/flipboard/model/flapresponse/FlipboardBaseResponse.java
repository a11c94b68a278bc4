package flipboard.model.flapresponse;

import flipboard.json.JsonSerializable;

/**
 * A reply that carries nothing but its outcome.
 */
public class FlipboardBaseResponse extends JsonSerializable {
    public boolean success;
}
