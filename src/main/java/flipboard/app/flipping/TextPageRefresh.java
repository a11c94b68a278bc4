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
    boolean refreshEnabled;

    public TextPageRefresh(FlipTransitionBase host, OpenGLTransitionRenderer renderer, String title, String subtitle, int color, Typeface typeface) {
        super(host, renderer);
        this.title = title;
        this.subtitle = subtitle;
        this.color = color;
        this.typeface = typeface;
    }

    public void setRefreshEnabled(boolean refreshEnabled) {
        if (this.refreshEnabled != refreshEnabled) {
            this.refreshEnabled = refreshEnabled;
            drawText(title, refreshEnabled ? subtitle : null, color, typeface);
        }
    }

    @Override
    protected void onSizeChanged() {
        drawText(title, refreshEnabled ? subtitle : null, color, typeface);
    }
}
