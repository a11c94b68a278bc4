package flipboard.model;

import flipboard.json.JsonSerializable;

import java.util.List;

/**
 * Reply of the ad server.
 */
public class FlintObject extends JsonSerializable {
    public boolean success;
    public String errormessage;
    public List<Ad> ads;
}
