/*
 * Carries the remote id, title and image URL of one suggested section.
 */
package flipboard.model;

import flipboard.json.JsonSerializable;

/**
 * A suggested default section.
 */
public class DefaultSectionInfo extends JsonSerializable {
    public String remoteid;
    public String title;
    public String imageURL;
}
