package flipboard.gui;

/**
 * The cell of one image, as fractions of the group's width and height.
 */
public class ImageGroup$ImageLayout {
    public final float x;
    public final float y;
    public final float width;
    public final float height;

    public ImageGroup$ImageLayout(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
