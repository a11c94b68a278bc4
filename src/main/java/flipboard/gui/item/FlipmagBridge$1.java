/*
 * Adapter used by FlipmagBridge.getHtml that decodes the page's JSON result into a String with the
 * bridge's serializer and passes it to the caller's callback.
 */
package flipboard.gui.item;

import com.flipboard.goldengate.Callback;

class FlipmagBridge$1 implements Callback {
    final FlipmagBridge bridge;
    final Callback callback;

    FlipmagBridge$1(FlipmagBridge bridge, Callback callback) {
        this.bridge = bridge;
        this.callback = callback;
    }

    @Override
    public final void onResult(Object result) {
        result = (String)result;
        this.callback.onResult(this.bridge.fromJson((String)result, String.class));
    }
}
