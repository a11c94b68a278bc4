/*
 * Shares a fixed feed item through the social share endpoint and reports the parsed JSON map to a
 * one-shot observer. The item is bound in the constructor, and share supplies the observer before
 * calling execute, which runs doRequest. doRequest sends the item's social id and service and
 * checks the status and the success flag. It logs an ad share metric when the item carries ad
 * values.
 */
package flipboard.service;

import flipboard.io.NetworkManager;
import flipboard.json.JsonSerializationWrapper;
import flipboard.model.AdNativeImpressionValues;
import flipboard.model.FeedItem;
import flipboard.toolbox.JavaUtil;

import java.io.IOException;
import java.util.Map;

import okhttp3.Response;

public class Flap$ShareRequest extends Flap$FlapRequest {
    /**
     * Fixed for the life of the request, so every run sends this item.
     */
    final FeedItem item;
    Flap$TypedResultObserver<Map<String, Object>> observer;
    final Flap flap;

    public Flap$ShareRequest(final Flap paramFlap, final User paramUser, final FeedItem feedItem) {
        super(paramUser);
        this.flap = paramFlap;
        this.item = feedItem;
    }

    public final Flap$ShareRequest share(final Flap$TypedResultObserver<Map<String, Object>> observer) {
        this.observer = observer;
        super.execute();
        return this;
    }

    @Override
    protected final void doRequest() {
        String str1 = this.flap.buildUrl("/v1/social/share", this.user, "oid", this.item.getSocialId(), "service", this.item.service);
        Flap.log.debug("flap.share: url=%s", new Object[]{str1});
        Response localResponse = null;
        try {
            localResponse = NetworkManager.instance.client.newCall(NetworkManager.instance.newRequestBuilder().url(str1).header("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8").build()).execute();
            // A non-200 response returns at once, and its body is still closed by the finally
            // block.
            if (localResponse.code() != 200) {
                this.observer.onFailure("Unexpected response from flap: " + localResponse.message());
                return;
            }
            Map<String, Object> localMap = JsonSerializationWrapper.fromJsonStream(NetworkManager.instance.getResponseStream(localResponse), Map.class);
            if (localMap != null) {
                if (JavaUtil.getBoolean(localMap, "success", false)) {
                    // The share metric is logged before onSuccess, and only when the server
                    // reports success and the item has ad metric values.
                    AdNativeImpressionValues localAdNativeImpressionValues = this.item.getAdMetricValues();
                    if (localAdNativeImpressionValues != null) {
                        FLAdManager.logMetric(localAdNativeImpressionValues.share);
                    }
                    this.observer.onSuccess(localMap);
                } else {
                    // A missing success entry counts as false, so such a map is reported as a
                    // failure with the server's errormessage.
                    this.observer.onFailure(JavaUtil.getString(localMap, "errormessage"));
                }
            } else {
                observer.onFailure("Unexpected null response from flap");
            }
        } catch (NetworkManager.BaseException localBaseException) {
            observer.onFailure(localBaseException.getMessage());
        } catch (IOException localIOException){
            Flap.log.error("%-E", new Object[]{localIOException});
            observer.onFailure("unexpected exception: " + localIOException);
        } finally {
            // runs on every path, so the observer and the response body are released once the request ends
            observer = null;
            if (localResponse != null && localResponse.body() != null) {
                localResponse.body().close();
            }
        }
    }
}
