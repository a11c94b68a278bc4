// Stand-in for the maker's JavaScript bridge library: the base of the bridges that call a WebView's page and read its results through a JsonSerializer.
package com.flipboard.goldengate;

import android.webkit.WebView;

import com.google.gson.Gson;

/**
 * Subclasses evaluate script in {@link #webView} and use toJson/fromJson for the values that cross
 * to the page and back. Bridges built without a serializer use the one set with
 * setJsonSerializer, or plain Gson while none is set.
 */
public abstract class JavaScriptBridge {

    private static JsonSerializer defaultJsonSerializer = new JsonSerializer() {
        private final Gson gson = new Gson();

        @Override
        public <T> String toJson(T src) {
            return gson.toJson(src);
        }

        @Override
        public <T> T fromJson(String json, Class<T> type) {
            return gson.fromJson(json, type);
        }
    };

    protected final WebView webView;
    private final JsonSerializer jsonSerializer;

    public JavaScriptBridge(WebView webView) {
        this(webView, defaultJsonSerializer);
    }

    public JavaScriptBridge(WebView webView, JsonSerializer jsonSerializer) {
        this.webView = webView;
        this.jsonSerializer = jsonSerializer;
    }

    public static void setJsonSerializer(JsonSerializer jsonSerializer) {
        defaultJsonSerializer = jsonSerializer;
    }

    protected String toJson(Object src) {
        return jsonSerializer.toJson(src);
    }

    public <T> T fromJson(String json, Class<T> type) {
        return jsonSerializer.fromJson(json, type);
    }
}
