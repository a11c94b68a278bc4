package flipboard.gui.item;

import android.webkit.JavascriptInterface;

import com.flipboard.goldengate.Callback;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Routes page results by receiver id to the decoders that FlipmagBridge getters register. An entry
 * is removed when its result arrives.
 */
public final class FlipmagBridge$ResultBridge {
    Map<Long, Callback<String>> callbacks = Collections.synchronizedMap(new HashMap<>());

    final void register(long receiverId, Callback<String> callback) {
        // The map keeps the decoder alive until its result arrives; nothing else holds it.
        this.callbacks.put(Long.valueOf(receiverId), callback);
    }

    @JavascriptInterface
    public final void onResult(String response) {
        try {
            JSONObject wrapper = new JSONObject(response);
            long receiver = wrapper.getLong("receiver");
            // "result" is still JSON-encoded text here. The registered decoder parses it.
            String result = wrapper.get("result").toString();
            Callback<String> callback = this.callbacks.remove(Long.valueOf(receiver));
            if (callback != null) {
                callback.onResult(result);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
