package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import flipboard.app.FlipboardApplication;

/**
 * The app's WebView. Its pages see a user agent that names the app and its version after the
 * platform's own.
 */
public class FLWebView extends WebView {

    public FLWebView(Context context) {
        super(context);
        init();
    }

    public FLWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FLWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        if (!isInEditMode()) {
            WebSettings settings = getSettings();
            settings.setUserAgentString(buildUserAgent(settings.getUserAgentString()));
        }
    }

    /**
     * The given agent followed by the app's package name and its version, for example
     * "Mozilla/5.0 (Linux; ...) flipboard.app/4.0.1/2345,4.0".
     */
    public static String buildUserAgent(String base) {
        FlipboardApplication app = FlipboardApplication.instance;
        String agent = app.getPackageName() + "/" + app.getUserAgent();
        return sanitizeUserAgent(base == null ? agent : base + " " + agent);
    }

    /**
     * Keeps only printable ASCII, which is all an HTTP header value may carry.
     */
    public static String sanitizeUserAgent(String agent) {
        StringBuilder clean = new StringBuilder(agent.length());
        for (int i = 0; i < agent.length(); i++) {
            char c = agent.charAt(i);
            if (c >= ' ' && c <= '~') {
                clean.append(c);
            }
        }
        return clean.toString();
    }
}
