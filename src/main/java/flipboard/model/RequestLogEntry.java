package flipboard.model;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import flipboard.app.FlipboardApplication;
import flipboard.json.JsonSerializable;

import java.util.Map;

import okhttp3.HttpUrl;

/**
 * Debug record of one request to the app's server, kept as a JSON file.
 */
public class RequestLogEntry extends JsonSerializable {
    public String url;
    public String httpMethod;
    public String flJobId;
    public long startTimeUTC;
    public int statusCode;
    public long responseSizeBytes;
    public boolean finished;
    /**
     * The parsed reply, or what went wrong while getting it.
     */
    public Map<String, Object> response = new ArrayMap<>();

    public boolean isFlipboardApiRequest() {
        return isFlipboardApiRequest(url);
    }

    /**
     * True for URLs on the host of the server the app is set to use (the server_baseurl setting).
     * Without that setting, API paths (/v1/...) count.
     */
    public static boolean isFlipboardApiRequest(String url) {
        HttpUrl httpUrl = url != null ? HttpUrl.parse(url) : null;
        if (httpUrl == null) {
            return false;
        }
        String serverBaseUrl = FlipboardApplication.instance.getSharedPreferences("flipboard_settings", Context.MODE_PRIVATE).getString("server_baseurl", null);
        HttpUrl server = serverBaseUrl != null ? HttpUrl.parse(serverBaseUrl) : null;
        if (server != null) {
            return server.host().equalsIgnoreCase(httpUrl.host()) && server.port() == httpUrl.port();
        }
        return !httpUrl.pathSegments().isEmpty() && "v1".equals(httpUrl.pathSegments().get(0));
    }
}
