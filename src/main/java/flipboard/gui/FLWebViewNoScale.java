/*
 * Each constructor lets FLWebView set its user agent, then turns every zoom setting off.
 */
package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;

/**
 * FLWebView whose page can't be zoomed: it is shown at its own width and scale.
 */
public class FLWebViewNoScale extends FLWebView {

    public FLWebViewNoScale(Context context) {
        super(context);
        disableScaling();
    }

    public FLWebViewNoScale(Context context, AttributeSet attrs) {
        super(context, attrs);
        disableScaling();
    }

    public FLWebViewNoScale(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        disableScaling();
    }

    private void disableScaling() {
        WebSettings settings = getSettings();
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        // Without the wide viewport the page lays out at the view's own width; overview mode,
        // which zooms out to fit such a wide page, goes off too.
        settings.setUseWideViewPort(false);
        settings.setLoadWithOverviewMode(false);
    }
}
