/*
 * Adapts a plain view to FlippableChild as a one-page child: it reports one page, the current page
 * is always 0, and the page setters do nothing.
 */
package flipboard.app.flipping;

import android.graphics.Canvas;
import android.view.View;

/**
 * Makes a plain view a flip page of one page.
 */
public class FlippableChildWrapper implements FlippableChild {
    private final View view;

    public FlippableChildWrapper(View view) {
        this.view = view;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public int getPageCount() {
        return 1;
    }

    @Override
    public int getCurrentPage() {
        return 0;
    }

    @Override
    public void setCurrentPage(int page) {
    }

    @Override
    public void setNextViewIndex(int page) {
    }

    /**
     * The page number is ignored, since the view is the only page.
     */
    @Override
    public void drawPage(Canvas canvas, int page) {
        view.draw(canvas);
    }
}
