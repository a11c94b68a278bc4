package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class CustomHorizontalScrollView extends HorizontalScrollView {
    public CustomHorizontalScrollView(Context context) {
        super(context);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The listener that will receive notifications every time the scroll position of the view changes.
     */
    private CustomHorizontalScrollView$OnScrollChangedListener scrollListener;

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The base update runs first, so the listener sees the new offset already applied.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            // Only the horizontal offset is passed on. The vertical and old values are dropped.
            scrollListener.onScrollChanged(l);
        }
    }

    /**
     * @param scrollViewListener The listener that will receive notifications every time the scroll position of the view changes.
     */
    public void setOnScrollChangedListener(CustomHorizontalScrollView$OnScrollChangedListener scrollViewListener) {
        // Only one listener is kept. A new call replaces it, and null stops notifications.
        this.scrollListener = scrollViewListener;
    }
}
