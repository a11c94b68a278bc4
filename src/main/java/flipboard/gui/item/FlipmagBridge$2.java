/*
 * Adapter used by FlipmagBridge.getScrollHeight that decodes the page's JSON result, such as
 * "1200", into an Integer and passes it to the caller's callback.
 */
package flipboard.gui.item;

import com.flipboard.goldengate.Callback;

class FlipmagBridge$2 implements Callback {
    final FlipmagBridge bridge;
    final Callback callback;

    FlipmagBridge$2(FlipmagBridge bridge, Callback callback) {
        this.bridge = bridge;
        this.callback = callback;
    }

    @Override
    public final void onResult(Object result) {
        result = (String)result;
        this.callback.onResult(this.bridge.fromJson((String)result, Integer.class));
    }
}
