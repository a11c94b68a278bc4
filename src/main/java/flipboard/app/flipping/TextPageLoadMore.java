package flipboard.app.flipping;

import android.graphics.Typeface;

/**
 * The bookend after the last page. Flipping onto it far enough asks for more pages. When loading
 * needs the user's flip (flipped), the subtitle says so until the request is made.
 */
public class TextPageLoadMore extends SinglePage {
    private final String title;
    private final String subtitle;
    private final int color;
    private final Typeface typeface;
    private final int stripHeight;
    private boolean flipped;
    boolean loading;
    /**
     * Pages there were when loading started; more pages end the loading state.
     */
    int pagesWhenLoading;

    public TextPageLoadMore(FlipTransitionBase host, OpenGLTransitionRenderer renderer, String title, String subtitle, int color, Typeface typeface, int stripHeight) {
        super(host, renderer);
        this.title = title;
        this.subtitle = subtitle;
        this.color = color;
        this.typeface = typeface;
        this.stripHeight = stripHeight;
    }

    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
        onSizeChanged();
    }

    void setLoading(boolean loading, int numberOfPages) {
        this.loading = loading;
        this.pagesWhenLoading = numberOfPages;
        onSizeChanged();
    }

    @Override
    protected void onSizeChanged() {
        drawText(title, flipped && !loading ? subtitle : null, color, typeface, stripHeight);
    }
}
