/*
 * Receives result messages that page scripts send to the Flipmag2 JavaScript interface and hands
 * each decoded result to the callback registered under its receiver id, held weakly so the
 * callback can still be collected.
 */
package flipboard.gui.item;

import android.webkit.JavascriptInterface;

import com.flipboard.goldengate.Callback;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class Flipmag2Bridge$ResultBridge {
    Map<Long, WeakReference<Callback<String>>> callbacks = new HashMap<>();

    @JavascriptInterface
    public final void onResult(String response) {
        try {
            JSONObject wrapper = new JSONObject(response);
            long receiver = wrapper.getLong("receiver");
            String result = wrapper.get("result").toString();
            // A callback that has been garbage-collected makes get() return null, so its result is
            // dropped.
            WeakReference<Callback<String>> ref = this.callbacks.get(Long.valueOf(receiver));
            Callback<String> callback = ref.get();
            if (callback != null) {
                callback.onResult(result);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
