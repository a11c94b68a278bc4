package flipboard.model.flapresponse;

import flipboard.json.JsonSerializable;

/**
 * Reply of shortenSection: a short link to the section.
 */
public class ShortenSectionResponse extends JsonSerializable {
    public boolean success;
    private String result;

    public String getPermalink() {
        return result;
    }
}
