package flipboard.gui;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import flipboard.util.Log;

/**
 * The app's WebChromeClient: page console messages go to the app log.
 */
public class FLWebChromeClient extends WebChromeClient {

    @Override
    public boolean onConsoleMessage(ConsoleMessage message) {
        Log.mainLog.info("web console: %s (%s:%s)", message.message(), message.sourceId(), message.lineNumber());
        return true;
    }
}
