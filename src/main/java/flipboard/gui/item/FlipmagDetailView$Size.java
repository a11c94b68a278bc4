/*
 * Immutable width and height, filled by FlipmagDetailView with device pixels divided by display
 * density.
 */
package flipboard.gui.item;

import flipboard.json.JsonSerializable;

public class FlipmagDetailView$Size extends JsonSerializable {
    public final float width;
    public final float height;

    FlipmagDetailView$Size(float width, float height) {
        this.width = width;
        this.height = height;
    }
}
