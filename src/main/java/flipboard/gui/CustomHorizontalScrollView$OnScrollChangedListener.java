package flipboard.gui;

/**
 * Receives the scroll changes of a CustomHorizontalScrollView.
 *
 */
public interface CustomHorizontalScrollView$OnScrollChangedListener {
    /**
     * This is called in the {@code onScrollChanged()} method of the HorizontalScrollView.
     * @param l the scrolled-to position of the HorizontalScrollView
     */
    public void onScrollChanged(int l);
}
