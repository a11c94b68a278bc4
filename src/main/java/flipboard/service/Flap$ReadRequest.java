package flipboard.service;

import flipboard.io.NetworkManager;
import flipboard.json.JsonSerializationWrapper;
import flipboard.model.FeedItem;
import flipboard.toolbox.HttpUtil;
import flipboard.toolbox.JavaUtil;

import java.io.IOException;
import java.util.Collection;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * marks feed items read or unread in a section; item ids go in a form-encoded POST body while
 * section and service go in the URL
 */
public class Flap$ReadRequest extends Flap$FlapRequest {

    String action;
    String sectionId;
    String service;
    Collection<FeedItem> items;
    Flap$TypedResultObserver<Map<String, Object>> observer;
    final Flap flap;

    public Flap$ReadRequest(final Flap paramFlap, final User paramUser) {
        super(paramUser);
        this.flap = paramFlap;
    }

    public final void markRead(final String sectionId, final String service, final Collection<FeedItem> items, final Flap$TypedResultObserver<Map<String, Object>> observer) {
        this.action = "read";
        this.sectionId = sectionId;
        this.service = service;
        this.items = items;
        this.observer = observer;
        super.execute();
    }

    /**
     * service is not assigned here, so it stays null on a new request and keeps any earlier value
     * if the instance is reused
     */
    public final void markUnread(final String sectionId, final Collection<FeedItem> items,final Flap$TypedResultObserver<Map<String, Object>> observer) {
        this.action = "unread";
        this.sectionId = sectionId;
        this.items = items;
        this.observer = observer;
        super.execute();
    }

    @Override
    protected final void doRequest() {
        String url = this.flap.buildUrl("/v1/social/" + this.action, this.user, "sectionid", this.sectionId, "service", this.service);
        StringBuilder sb = new StringBuilder();
        // null items give an empty body
        if (this.items != null) {
            for (FeedItem localFeedItem : this.items) {
                // "&" goes only between pairs, e.g. ids a and b give "oid=a&oid=b"
                if (sb.length() > 0) sb.append("&");
                sb.append("oid=").append(HttpUtil.urlEncode(localFeedItem.id));
            }
        }
        String str = sb.toString();
        Flap.log.debug("flap.%s: url=%s?%s", new Object[]{this.action, url, str});
        try {
            Response localResponse = NetworkManager.instance.client.newCall(NetworkManager.instance.newRequestBuilder().url(url).method("POST", RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8"), str.getBytes())).build()).execute();
            if (localResponse.code() != 200) {
                localResponse.close();
                this.observer.onFailure("Unexpected response from flap: " + localResponse.message());
                return;
            }
            Map<String, Object> localMap = JsonSerializationWrapper.fromJsonStream(NetworkManager.instance.getResponseStream(localResponse), Map.class);
            if (localMap != null) {
                // a missing "success" key counts as failure
                if (JavaUtil.getBoolean(localMap, "success", false)) {
                    this.observer.onSuccess(localMap);
                } else {
                    this.observer.onFailure(JavaUtil.getString(localMap, "errormessage"));
                }
            } else {
                this.observer.onFailure("Unexpected null response from flap");
            }
        } catch (IOException localIOException) {
            this.observer.onFailure(localIOException.getMessage());
        } finally {
            // runs on every path, including the early return, so the observer is released once the
            // request ends
            this.observer = null;
        }
    }
}
