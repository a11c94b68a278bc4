/*
 * Connects a WebView to the Flipmag2 page: it installs a result interface and a JavaScript
 * callback factory, then pushes global settings into the page as script. Both constructors run
 * init after the superclass has stored the WebView, so the interface and helper script exist
 * before any setter is called.
 */
package flipboard.gui.item;

import android.annotation.TargetApi;
import android.os.Build;
import android.webkit.WebView;

import com.flipboard.goldengate.JavaScriptBridge;
import com.flipboard.goldengate.JsonSerializer;

import java.util.concurrent.atomic.AtomicLong;

public final class Flipmag2Bridge extends JavaScriptBridge implements Flipmag2DetailView$Flipmag2 {
    private Flipmag2Bridge$ResultBridge resultBridge;
    private AtomicLong receiverIds;

    public Flipmag2Bridge(WebView webView) {
        super(webView);
        this.init();
    }

    public Flipmag2Bridge(WebView webView, JsonSerializer jsonSerializer) {
        super(webView, jsonSerializer);
        this.init();
    }

    private void init() {
        this.resultBridge = new Flipmag2Bridge$ResultBridge();
        this.receiverIds = new AtomicLong();
        this.webView.addJavascriptInterface(this.resultBridge, "Flipmag2");
        // The page-side helper returns a function that wraps any value as {receiver, result} JSON
        // and sends it to the Flipmag2 interface.
        this.evaluateJavascript("function GoldenGate$$CreateCallback(receiver) {" +
                "    return function(result) {" +
                "        Flipmag2.onResult(JSON.stringify({receiver: receiver, result: JSON.stringify(result)}))" +
                "    }" +
                "}");
    }

    @TargetApi(19)
    private void evaluateJavascript(String js) {
        // From API 19 the script runs directly with its return value ignored; older versions run
        // it as a javascript: URL.
        if (Build.VERSION.SDK_INT >= 19) {
            this.webView.evaluateJavascript(js, null);
        } else {
            this.webView.loadUrl("javascript:" + js);
        }

    }

    @Override
    public final void setFlipmagGlobals(FlipmagGlobals flipmagGlobals) {
        this.evaluateJavascript("window.FLIPMAG_GLOBALS = " + this.toJson(flipmagGlobals) + ";");
    }

}
