package flipboard.app.flipping;

/**
 * The flip of a single tile rather than a whole page. While animating is set the tile's view
 * still shows the flip; FlipTransitionViews$7 clears it once the view draws its new content.
 */
public class TileFlip {
    public boolean animating;
}
