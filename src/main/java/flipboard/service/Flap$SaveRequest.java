/*
 * Saves a feed item to a given service through the social save endpoint and reports the parsed
 * JSON map to a one-shot observer. save stores the service, item and observer and calls execute,
 * which runs doRequest. doRequest sends the item's source URL, title and id, then checks the
 * status and the success flag. It clears the observer in its finally block, so the observer is
 * notified at most once.
 */
package flipboard.service;

import flipboard.io.NetworkManager;
import flipboard.json.JsonSerializationWrapper;
import flipboard.model.FeedItem;
import flipboard.toolbox.JavaUtil;

import java.io.IOException;
import java.util.Map;

import okhttp3.Response;

public class Flap$SaveRequest extends Flap$FlapRequest {

    String service;
    FeedItem item;
    Flap$TypedResultObserver<Map<String, Object>> observer;
    final Flap flap;

    public Flap$SaveRequest(final Flap paramFlap, final User paramUser) {
        super(paramUser);
        this.flap = paramFlap;
    }

    /**
     * item must not be null, because doRequest reads its fields directly. Those fields are read
     * when the request runs, not when save is called.
     */
    public final Flap$SaveRequest save(final String service, final FeedItem item, final Flap$TypedResultObserver<Map<String, Object>> observer) {
        this.service = service;
        this.item = item;
        this.observer = observer;
        super.execute();
        return this;
    }

    @Override
    protected final void doRequest() {
        String str = this.flap.buildUrl("/v1/social/save", this.user, "url", this.item.sourceURL, "service", this.service, "title", this.item.title, "oid", this.item.id);
        Flap.log.debug("flap.save: service=%s url=%s", new Object[]{this.service, str});
        try {
            Response localResponse = NetworkManager.instance.client.newCall(NetworkManager.instance.newRequestBuilder().url(str).header("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8").build()).execute();
            // A status other than 200 is logged as an error and reported before the response is
            // closed.
            if (localResponse.code() != 200) {
                Flap.log.error("Unexpected response from flap: " + localResponse.message(), new Object[0]);
                this.observer.onFailure("Unexpected response from flap: " + localResponse.message());
                localResponse.close();
                return;
            }
            Map<String, Object> localMap = JsonSerializationWrapper.fromJsonStream(NetworkManager.instance.getResponseStream(localResponse), Map.class);
            if (localMap != null) {
                // A map without success set to true, including one with no success entry, is a
                // failure carrying the server's errormessage.
                if (JavaUtil.getBoolean(localMap, "success", false)) {
                    this.observer.onSuccess(localMap);
                } else {
                    this.observer.onFailure(JavaUtil.getString(localMap, "errormessage"));
                }
            } else {
               this.observer.onFailure("Unexpected null response from flap");
            }
        } catch (NetworkManager.BaseException localNetworkManager$BaseException) {
            this.observer.onFailure(localNetworkManager$BaseException.getMessage());
        } catch (IOException localIOException) {
            Flap.log.error("%-E", localIOException);
           this.observer.onFailure("unexpected exception: " + localIOException);
        } finally {
            this.observer = null;
        }
    }
}
