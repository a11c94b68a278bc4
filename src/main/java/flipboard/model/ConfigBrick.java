package flipboard.model;

import flipboard.json.JsonSerializable;

/**
 * How a section tile is drawn: its size, its image, whether title and author show on it, and how
 * many tiles share a row (1, 2 or 3).
 */
public class ConfigBrick extends JsonSerializable {
    public int width;
    public int height;
    public int perRow;
    public String imageURL;
    public String largeURL;
    public boolean showTitle;
    public boolean showAuthor;
    /** The section drawn with this brick, set when bricks are grouped into one row. */
    public transient ConfigSection section;

    public ConfigBrick() {
    }

    /**
     * The large image when there is one, otherwise the regular one.
     */
    public String getImageURL() {
        return largeURL != null ? largeURL : imageURL;
    }

    /**
     * Takes over every value of the given brick.
     */
    public void setBrick(ConfigBrick brick) {
        width = brick.width;
        height = brick.height;
        perRow = brick.perRow;
        imageURL = brick.imageURL;
        largeURL = brick.largeURL;
        showTitle = brick.showTitle;
        showAuthor = brick.showAuthor;
        section = brick.section;
    }
}
