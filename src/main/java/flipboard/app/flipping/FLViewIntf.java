package flipboard.app.flipping;

/**
 * A view that reacts to its page being flipped into or out of view.
 */
public interface FLViewIntf {
    /**
     * offset is the page's distance from the current page: 0 on the current page, 1 on the next,
     * -1 on the previous. visible is false while the flip view is paused or hidden.
     */
    void onPageVisibilityChanged(boolean visible, int offset);
}
