package flipboard.app.flipping;

import android.graphics.Canvas;
import android.view.View;

/**
 * Something that can be a flip page. A child with several pages (an article laid out in pages)
 * is flipped through its own pages before the flip view moves to the next child.
 */
public interface FlippableChild {
    View getView();

    int getPageCount();

    int getCurrentPage();

    void setCurrentPage(int page);

    /**
     * The page the child will show once the running flip completes.
     */
    void setNextViewIndex(int page);

    /**
     * Draws one of the child's pages, for the screenshot the flip animation shows.
     */
    void drawPage(Canvas canvas, int page);
}
