package flipboard.model;

import flipboard.json.JsonSerializable;

/**
 * Generic server reply: whether the call succeeded, its result (a String or a map, depending on
 * the endpoint) and the messages the server sends along.
 */
public class FlapObjectResult<T> extends JsonSerializable {
    public boolean success;
    public T result;
    public String errormessage;
    public String displaymessage;
}
