package flipboard.gui;

/**
 * Told the position and item of the carousel page that became the current one.
 */
public interface CarouselView$OnPageSelectedListener {
    void onPageSelected(int position, Object item);
}
