/*
 * Immutable pair of page sizes, one per orientation, sent to the page through setPageSizes;
 * FlipmagDetailView fills both in CSS pixels.
 */
package flipboard.gui.item;

import flipboard.json.JsonSerializable;

public class FlipmagDetailView$PageSizes extends JsonSerializable {
    public final FlipmagDetailView$Size portrait;
    public final FlipmagDetailView$Size landscape;

    FlipmagDetailView$PageSizes(FlipmagDetailView$Size portrait, FlipmagDetailView$Size landscape) {
        this.portrait = portrait;
        this.landscape = landscape;
    }
}
