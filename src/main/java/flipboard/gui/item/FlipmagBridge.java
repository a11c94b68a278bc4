/*
 * Drives a Flipmag article page inside a WebView by writing script: event methods call page
 * functions, setters assign window globals, and getters read document values back asynchronously.
 * Every call ends in evaluateJavascript, with arguments turned into JSON literals by toJson.
 * Getters take a fresh receiver id, register a decoding adapter under it in the result bridge,
 * then run script that reports the value through the Flipmag interface; the bridge matches the id,
 * removes the entry and lets the adapter decode the JSON into the requested type. Both
 * constructors call init so this wiring exists before any method runs.
 */
package flipboard.gui.item;

import android.annotation.TargetApi;
import android.os.Build;
import android.webkit.WebView;

import com.flipboard.goldengate.Callback;
import com.flipboard.goldengate.JavaScriptBridge;
import com.flipboard.goldengate.JsonSerializer;

import flipboard.util.MeteringHelper;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class FlipmagBridge extends JavaScriptBridge implements FlipmagDetailView$Flipmag {
    /**
     * Holds decoders waiting for page results; it is the object the page reaches under the name
     * Flipmag.
     */
    private FlipmagBridge$ResultBridge resultBridge;
    /**
     * Source of receiver ids; incrementAndGet keeps them unique across threads, starting at 1.
     */
    private AtomicLong receiverIds;

    public FlipmagBridge(WebView webView) {
        super(webView);
        this.init();
    }

    public FlipmagBridge(WebView webView, JsonSerializer jsonSerializer) {
        super(webView, jsonSerializer);
        this.init();
    }

    private void init() {
        this.resultBridge = new FlipmagBridge$ResultBridge();
        this.receiverIds = new AtomicLong();
        // Exposing the result bridge under the name Flipmag is what lets the getters' script call
        // Flipmag.onResult.
        this.webView.addJavascriptInterface(this.resultBridge, "Flipmag");
        // Defines a page function that builds receiver-bound callbacks reporting through the same
        // Flipmag channel; the getters below build their reporting script inline instead.
        this.evaluateJavascript("function GoldenGate$$CreateCallback(receiver) {" +
                "    return function(result) {" +
                "        Flipmag.onResult(JSON.stringify({receiver: receiver, result: JSON.stringify(result)}))" +
                "    }" +
                "}");
    }

    @TargetApi(19)
    private void evaluateJavascript(String js) {
        // From API 19 the script is evaluated with its completion value discarded; below that it
        // is run by loading a javascript: URL.
        if (Build.VERSION.SDK_INT >= 19) {
            this.webView.evaluateJavascript(js, null);
        } else {
            this.webView.loadUrl("javascript:" + js);
        }

    }

    /**
     * Calls the page function with no arguments; an overload below passes the audio source.
     */
    @Override
    public final void audioPlaybackDidFinish() {
        new HashMap();
        this.evaluateJavascript("FLAudioPlaybackDidFinish();");
    }
    @Override
    public final void audioBufferingDidStart(String src) {
        HashMap parameterMap = new HashMap();
        // toJson renders src as a JSON string literal, so a value such as a/b.mp3 reaches the page
        // as the quoted argument "a/b.mp3".
        this.evaluateJavascript("FLAudioBufferingDidStart(" + this.toJson(src) + ");");
    }
    @Override
    public final void audioPlaybackDidStart(String src) {
        HashMap parameterMap = new HashMap();
        this.evaluateJavascript("FLAudioPlaybackDidStart(" + this.toJson(src) + ");");
    }
    @Override
    public final void audioPlaybackDidPause(String src) {
        HashMap parameterMap = new HashMap();
        this.evaluateJavascript("FLAudioPlaybackDidPause(" + this.toJson(src) + ");");
    }
    @Override
    public final void audioPlaybackDidFinish(String src) {
        HashMap parameterMap = new HashMap();
        this.evaluateJavascript("FLAudioPlaybackDidFinish(" + this.toJson(src) + ");");
    }
    @Override
    public final void didFlipToPageAtIndex(int index) {
        HashMap parameterMap = new HashMap();
        // The index is boxed and serialized, so 3 becomes the script FLDidFlipToPageAtIndex(3);.
        this.evaluateJavascript("FLDidFlipToPageAtIndex(" + this.toJson(Integer.valueOf(index)) + ");");
    }
    @Override
    public final void articleViewBecameVisible() {
        new HashMap();
        this.evaluateJavascript("FLArticleViewBecameVisible();");
    }
    @Override
    public final void incrementPageCount() {
        new HashMap();
        this.evaluateJavascript("FLIncrementPageCount();");
    }
    @Override
    public final void setOrientation(int value) {
        // Each setter overwrites one global on the current page's window; a page loaded later
        // starts with a fresh window, so the value must be set again after a reload.
        this.evaluateJavascript("window.flipboardOrientation = " + this.toJson(Integer.valueOf(value)) + ";");
    }
    @Override
    public final void setIsMagazine(boolean value) {
        this.evaluateJavascript("window.flipboardMagazine = " + this.toJson(Boolean.valueOf(value)) + ";");
    }
    @Override
    public final void setHasCloseAction(boolean value) {
        this.evaluateJavascript("window.flipboardCloseAction = " + this.toJson(Boolean.valueOf(value)) + ";");
    }
    @Override
    public final void setShouldSignalTapToClose(boolean value) {
        this.evaluateJavascript("window.flipboardSignalTapToClose = " + this.toJson(Boolean.valueOf(value)) + ";");
    }
    @Override
    public final void setNeedsPageReady(boolean value) {
        this.evaluateJavascript("window.flipboardNeedsPageReady = " + this.toJson(Boolean.valueOf(value)) + ";");
    }
    @Override
    public final void setBridgeEnabled(boolean value) {
        this.evaluateJavascript("window.flipboardBridgeEnabled = " + this.toJson(Boolean.valueOf(value)) + ";");
    }
    @Override
    public final void setShowImageEnabled(boolean value) {
        this.evaluateJavascript("window.flipboardShowImageEnabled = " + this.toJson(Boolean.valueOf(value)) + ";");
    }
    @Override
    public final void setHasNativeFlip(boolean value) {
        this.evaluateJavascript("window.flipboardNativeFlip = " + this.toJson(Boolean.valueOf(value)) + ";");
    }
    @Override
    public final void setShouldUseClickEventsInsteadOfTaps(boolean value) {
        this.evaluateJavascript("window.flipboardUseClickEventsInsteadOfTaps = " + this.toJson(Boolean.valueOf(value)) + ";");
    }
    @Override
    public final void setIsNativeAdManagerEnabled(boolean value) {
        this.evaluateJavascript("window.flipboardNativeAdManagerEnabled = " + this.toJson(Boolean.valueOf(value)) + ";");
    }
    @Override
    public final void setSocialBarHeight(float value) {
        // Floats serialize as JSON numbers, so 48.5 is written as window.flipboardSocialBarHeight
        // = 48.5;.
        this.evaluateJavascript("window.flipboardSocialBarHeight = " + this.toJson(Float.valueOf(value)) + ";");
    }
    @Override
    public final void setViewIsVisible(boolean value) {
        this.evaluateJavascript("window.articleViewIsVisible = " + this.toJson(Boolean.valueOf(value)) + ";");
    }
    @Override
    public final void setPageSizes(FlipmagDetailView$PageSizes value) {
        // The PageSizes object is serialized whole into a JSON object literal.
        this.evaluateJavascript("window.flipboardPageSizes = " + this.toJson(value) + ";");
    }
    @Override
    public final void setAllowMultipleImageParams(boolean value) {
        this.evaluateJavascript("window.flipboardAndroidAllowMultipleImageParams = " + this.toJson(Boolean.valueOf(value)) + ";");
    }
    @Override
    public final void setUsageEnabled(boolean value) {
        this.evaluateJavascript("window.flipboardUsageEnabled = " + this.toJson(Boolean.valueOf(value)) + ";");
    }
    @Override
    public final void setShowClickRect(boolean value) {
        this.evaluateJavascript("window.flipboardShowClickRect = " + this.toJson(Boolean.valueOf(value)) + ";");
    }
    @Override
    public final void setAudioEnabled(boolean value) {
        this.evaluateJavascript("window.flipboardAudio = " + this.toJson(Boolean.valueOf(value)) + ";");
    }
    @Override
    public final void setFlipboardFtEid(String value) {
        // String values are written as quoted JSON literals, so quotes and newlines inside them
        // are escaped rather than ending the statement.
        this.evaluateJavascript("window.flipboardFtEid = " + this.toJson(value) + ";");
    }
    @Override
    public final void setServiceSubscriptionStatus(String value) {
        this.evaluateJavascript("window.flipboardServiceSubscriptionStatus = " + this.toJson(value) + ";");
    }
    @Override
    public final void setEndOfArticleHtml(String value) {
        this.evaluateJavascript("window.flipboardEndOfArticleHTML = " + this.toJson(value) + ";");
    }
    @Override
    public final void setAudioUrl(String value) {
        this.evaluateJavascript("window.flipboardAudioUrl = " + this.toJson(value) + ";");
    }
    @Override
    public final void setAudioState(int value) {
        this.evaluateJavascript("window.flipboardAudioState = " + this.toJson(Integer.valueOf(value)) + ";");
    }
    @Override
    public final void setAudioTime(int value) {
        this.evaluateJavascript("window.flipboardAudioTime = " + this.toJson(Integer.valueOf(value)) + ";");
    }
    @Override
    public final void setMagazineData(MeteringHelper.MeteringFooter value) {
        // The metering footer is serialized into a JSON object before assignment.
        this.evaluateJavascript("window.flipboardMagazineData = " + this.toJson(value) + ";");
    }
    @Override
    public final void getHtml(final Callback<String> callback) {
        // Taking the id and registering before the script runs means the result cannot arrive
        // ahead of its entry.
        final long receiver = this.receiverIds.incrementAndGet();
        this.resultBridge.register(receiver, new FlipmagBridge$1(this, callback));
        // The page double-encodes: result holds the JSON text of innerHTML inside the wrapper, so
        // the bridge extracts that text and FlipmagBridge$1 decodes it back to the plain markup
        // string.
        this.evaluateJavascript("Flipmag.onResult(JSON.stringify({receiver:" + receiver + ", result:" + "JSON.stringify(" + "document.getElementsByTagName('html')[0].innerHTML" + ")}));");
    }
    @Override
    public final void getScrollHeight(final Callback<Integer> callback) {
        final long receiver = this.receiverIds.incrementAndGet();
        // Trace: a scrollHeight of 1200 is sent as {receiver:n, result:"1200"}; the bridge hands
        // "1200" to FlipmagBridge$2, which yields Integer 1200.
        this.resultBridge.register(receiver, new FlipmagBridge$2(this, callback));
        this.evaluateJavascript("Flipmag.onResult(JSON.stringify({receiver:" + receiver + ", result:" + "JSON.stringify(" + "document.body.scrollHeight" + ")}));");
    }
    @Override
    public final void getScrollWidth(final Callback<Integer> callback) {
        final long receiver = this.receiverIds.incrementAndGet();
        // Same round trip as getScrollHeight, reading document.body.scrollWidth and decoding
        // through FlipmagBridge$3.
        this.resultBridge.register(receiver, new FlipmagBridge$3(this, callback));
        this.evaluateJavascript("Flipmag.onResult(JSON.stringify({receiver:" + receiver + ", result:" + "JSON.stringify(" + "document.body.scrollWidth" + ")}));");
    }

}
