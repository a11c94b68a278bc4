/*
 * Asks the server to reserve a URL and reports the parsed JSON map to a one-shot observer.
 * reserveUrl stores the observer and calls execute, which runs doRequest. doRequest sends a GET
 * and checks the status and the map's success flag. It then clears the observer in its finally
 * block, so each call notifies it at most once.
 */
package flipboard.service;

import flipboard.io.NetworkManager;
import flipboard.json.JsonSerializationWrapper;
import flipboard.toolbox.JavaUtil;

import java.io.IOException;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.Response;

class Flap$ReserveUrlRequest extends Flap$FlapRequest {

    Flap$TypedResultObserver<Map<String, Object>> observer;
    final Flap flap;

    Flap$ReserveUrlRequest(final Flap paramFlap, final User paramUser) {
        super(paramUser);
        this.flap = paramFlap;
    }

    public final Flap$ReserveUrlRequest reserveUrl(final Flap$TypedResultObserver<Map<String, Object>> observer) {
        this.observer = observer;
        super.execute();
        return this;
    }

    @Override
    protected final void doRequest() {
        final String url = this.flap.buildUrl("/v1/social/reserveURL", this.user);
        Flap.log.debug("reserve url: flapurl=%s", new Object[]{url});
        try {
            final Response res = NetworkManager.instance.client.newCall(NetworkManager.instance.newRequestBuilder().url(url).method("GET", (RequestBody) null).build()).execute();
            // Any status other than 200, including other 2xx codes, is a failure, and the response
            // is closed before the observer is told.
            if (res.code() != 200) {
                res.close();
                this.observer.onFailure("Unexpected response from flap: " + res.message());
                return;
            }
            final Map<String, Object> map = (Map<String, Object>) JsonSerializationWrapper.fromJsonStream(NetworkManager.instance.getResponseStream(res), (Class)Map.class);
            if (map != null) {
                // A map without a success entry counts as a failure because the default is false,
                // and the server's errormessage text is passed on.
                if (JavaUtil.getBoolean(map, "success", false)) {
                    this.observer.onSuccess(map);
                }
                else {
                    this.observer.onFailure(JavaUtil.getString(map, "errormessage"));
                }
            }
            else {
                this.observer.onFailure("Unexpected null response from flap");
            }
        }
        catch (NetworkManager.BaseException baseException) {
            this.observer.onFailure(baseException.getMessage());
        }
        catch (IOException e) {
            Flap.log.error("%-E", e);
            this.observer.onFailure("unexpected exception: " + e);
        }
        finally {
            this.observer = null;
        }
    }
}
