/*
 * Fetches social activity for a list of object ids: fetchActivity stores the ids and observer and
 * executes, and doRequest builds the activity URL, makes a synchronous call through
 * NetworkManager, parses the body into a CommentaryResult and reports either the result or a
 * failure message to the observer.
 */
package flipboard.service;

import flipboard.io.NetworkManager;
import flipboard.json.JsonSerializationWrapper;
import flipboard.model.CommentaryResult;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

class Flap$ActivityRequest extends Flap$FlapRequest {
    List<String> objectIds;
    Flap$CommentaryObserver observer;
    final Flap flap;

    Flap$ActivityRequest(Flap flap, User user) {
        super(user);
        this.flap = flap;
    }

    public final Flap$ActivityRequest fetchActivity(List<String> ids, Flap$CommentaryObserver observer) {
        this.objectIds = ids;
        this.observer = observer;

        super.execute();
        return this;
    }

    @Override
    protected final void doRequest() {
        // The list becomes one repeated oid parameter per element, e.g. ["a","b"] gives
        // &oid=a&oid=b; a null list adds no oid parameter at all.
        String url = flap.buildUrl("/v1/social/activity", user, "oid", objectIds);
        Flap.log.debug("flap.activity: url=%s", url);

        try {
            final Request request = NetworkManager.instance.newRequestBuilder()
                    .url(url)
                    .header("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8")
                    .build();

            final Response response = NetworkManager.instance.client.newCall(request).execute();

            // Only status 200 is parsed; any other status becomes a failure carrying the HTTP
            // reason phrase.
            if (response.code() == HttpURLConnection.HTTP_OK) {
                CommentaryResult result = JsonSerializationWrapper.fromJsonStream(NetworkManager.instance.getResponseStream(response), CommentaryResult.class);
                if (result != null) {
                    observer.onSuccess(result);
                } else {
                    observer.onFailure("CommentaryResult is null");
                }
            } else {
                // Non-200 replies are closed unread before the failure is reported.
                response.close();
                observer.onFailure("Unexpected response from flap: " + response.message());
            }
        } catch (NetworkManager.BaseException e) {
            observer.onFailure(e.getMessage());
        } catch (IOException e) {
            Flap.log.error("%-E", e);
            observer.onFailure("Unexpected exception: " + e);
        } finally {
            // Drops the observer reference after the callback, on every path including exceptions.
            observer = null;
        }
    }
}
