package flipboard.gui.item;

import android.webkit.JavascriptInterface;

import com.flipboard.goldengate.Callback;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Routes page results by receiver id to the decoders that FlipmagBridge getters register. Entries
 * stay in the map after they are used.
 */
public final class FlipmagBridge$ResultBridge {
    Map<Long, WeakReference<Callback<String>>> callbacks = Collections.synchronizedMap(new HashMap<>());

    final void register(long receiverId, Callback<String> callback) {
        // The map holds only a WeakReference, so it does not keep the callback alive by itself.
        this.callbacks.put(Long.valueOf(receiverId), new WeakReference<>(callback));
    }

    @JavascriptInterface
    public final void onResult(String response) {
        try {
            JSONObject wrapper = new JSONObject(response);
            long receiver = wrapper.getLong("receiver");
            // "result" is still JSON-encoded text here. The registered decoder parses it.
            String result = wrapper.get("result").toString();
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
