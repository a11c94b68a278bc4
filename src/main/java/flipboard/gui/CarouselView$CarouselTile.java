package flipboard.gui;

/**
 * A carousel page that sizes itself to the carousel's center tile and follows its page position.
 */
public interface CarouselView$CarouselTile {
    /** The size of the center tile, from the carousel's last measure. */
    void setTileSize(int width, int height);

    /** The page transformer's position: 0 centered, -1 one page left, 1 one page right. */
    void setPagePosition(float position);
}
