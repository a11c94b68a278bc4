package flipboard.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import flipboard.model.FeedItem;

import java.io.UnsupportedEncodingException;

/**
 * The app's web view client. Pages talk to the app by loading bridge urls: "flipmag:" commands
 * (pageready, //showImage?url=..., ...) and "flipboard:" commands (//audio?...), which go to the
 * hooks below and never load. Other non-web links (mailto:, tel:, market:, ...) go to the app that
 * opens them.
 */
public class FLWebViewClient extends WebViewClient {
    protected static final Log log = Log.getLogger("webview");
    static final String FLIPMAG_SCHEME = "flipmag";
    static final String FLIPBOARD_SCHEME = "flipboard";
    static final String READY_COMMAND = "pageready";

    protected final Context context;
    protected final FeedItem item;

    public FLWebViewClient(Context context, FeedItem item) {
        this.context = context;
        this.item = item;
    }

    /**
     * True when the url was a bridge command or opened elsewhere; web pages load in the view.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (scheme == null || "http".equals(scheme) || "https".equals(scheme) || "about".equals(scheme) || "javascript".equals(scheme)) {
            return false;
        }
        try {
            if (FLIPMAG_SCHEME.equals(scheme)) {
                String command = url.substring(FLIPMAG_SCHEME.length() + 1);
                if (!(READY_COMMAND.equals(command) && handleBridgeReady(command, uri, view))) {
                    processFlipmagBridge(command, uri, view);
                }
                return true;
            }
            if (FLIPBOARD_SCHEME.equals(scheme)) {
                processFlipboardBridge(url.substring(FLIPBOARD_SCHEME.length() + 1), uri, view);
                return true;
            }
        } catch (UnsupportedEncodingException e) {
            log.warn("%-E", e);
            return true;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            log.info("no app opens %s", url);
        }
        return true;
    }

    /**
     * The page says its bridge is ready ("pageready"); true when handled here.
     */
    protected boolean handleBridgeReady(String command, Uri uri, WebView view) throws UnsupportedEncodingException {
        return false;
    }

    /**
     * A "flipmag:" command; true when handled.
     */
    protected boolean processFlipmagBridge(String command, Uri uri, WebView view) throws UnsupportedEncodingException {
        return false;
    }

    /**
     * A "flipboard:" command; true when handled.
     */
    protected boolean processFlipboardBridge(String command, Uri uri, WebView view) throws UnsupportedEncodingException {
        return false;
    }
}
