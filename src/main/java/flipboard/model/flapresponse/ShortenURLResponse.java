package flipboard.model.flapresponse;

import flipboard.json.JsonSerializable;

/**
 * Reply of shortenURL; result is the short URL.
 */
public class ShortenURLResponse extends JsonSerializable {
    public boolean success;
    public String result;
}
