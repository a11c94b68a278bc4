package flipboard.model;

import flipboard.json.JsonSerializable;

/**
 * Header display hints of a group item. The color is a string for ColorFilterUtil.parseColor.
 */
public class FeedItemRenderHints extends JsonSerializable {
    public Image headerImage;
    public String headerBackgroundColor;
}
