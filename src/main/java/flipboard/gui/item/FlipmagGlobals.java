package flipboard.gui.item;

import flipboard.json.JsonSerializable;

/**
 * Values the Flipmag 2 page reads from window.FLIPMAG_GLOBALS; the field names are the script's
 * property names.
 */
public class FlipmagGlobals extends JsonSerializable {
    /**
     * Height in dp of the native toolbar laid over the top of the page.
     */
    public final int headerHeight;

    public FlipmagGlobals(int headerHeight) {
        this.headerHeight = headerHeight;
    }
}
