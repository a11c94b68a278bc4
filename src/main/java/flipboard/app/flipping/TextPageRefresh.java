package flipboard.app.flipping;

import android.graphics.Typeface;

/**
 * The bookend before the first page. Flipping back onto it far enough asks for a refresh, when
 * refreshing is enabled; otherwise it only shows the title.
 */
public class TextPageRefresh extends SinglePage {
    private final String title;
    private final String subtitle;
    private final int color;
    private final Typeface typeface;
    private final int stripHeight;
    boolean refreshEnabled;

    public TextPageRefresh(FlipTransitionBase host, OpenGLTransitionRenderer renderer, String title, String subtitle, int color, Typeface typeface, int stripHeight) {
        super(host, renderer);
        this.title = title;
        this.subtitle = subtitle;
        this.color = color;
        this.typeface = typeface;
        this.stripHeight = stripHeight;
    }

    public void setRefreshEnabled(boolean refreshEnabled) {
        if (this.refreshEnabled != refreshEnabled) {
            this.refreshEnabled = refreshEnabled;
            drawText(title, refreshEnabled ? subtitle : null, color, typeface, stripHeight);
        }
    }

    @Override
    protected void onSizeChanged() {
        drawText(title, refreshEnabled ? subtitle : null, color, typeface, stripHeight);
    }
}
