/*
 * Fetches one page of a section list from a path the caller gives and passes the parsed
 * SectionListResult to a one-shot observer. fetchSectionList stores the path, page key and
 * observer and calls execute, which runs doRequest. The response sits in a try-with-resources
 * block, so it is closed on every path, and the observer is cleared in the finally block.
 */
package flipboard.service;

import flipboard.io.NetworkManager;
import flipboard.json.JsonSerializationWrapper;
import flipboard.model.SectionListResult;

import java.io.IOException;

import okhttp3.Response;

class Flap$SectionListRequest extends Flap$FlapRequest {

    String path;
    String pageKey;
    Flap$SectionListObserver observer;
    final Flap flap;

    Flap$SectionListRequest(final Flap paramFlap, final User paramUser) {
        super(paramUser);
        this.flap = paramFlap;
    }

    public final Flap$SectionListRequest fetchSectionList(final String path, final String pageKey, final Flap$SectionListObserver observer) {
        this.path = path;
        this.pageKey = pageKey;
        this.observer = observer;
        super.execute();
        return this;
    }

    @Override
    protected final void doRequest() {
        // path is expected without a leading slash: v1/x becomes /v1/x, while /v1/x would become
        // //v1/x.
        String str = this.flap.buildUrl("/" + this.path, this.user, "pageKey", this.pageKey);
        Flap.log.debug("flap.lists: url=%s", new Object[] { str });
        try (Response localResponse = NetworkManager.instance.client.newCall(NetworkManager.instance.newRequestBuilder().url(str).header("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8").build()).execute()) {
            if (localResponse.code() != 200) {
                this.observer.onFailure("Unexpected response from flap: " + localResponse.message());
                return;
            }
            SectionListResult localSectionListResult = JsonSerializationWrapper.fromJsonStream(NetworkManager.instance.getResponseStream(localResponse), SectionListResult.class);
            // unlike the map-based requests there is no success check, and a null parse result is
            // still passed to onSuccess
            this.observer.onSuccess(localSectionListResult);
            return;
        } catch (NetworkManager.BaseException localNetworkManager$BaseException) {
            this.observer.onFailure(localNetworkManager$BaseException.getMessage());
        } catch (IOException localIOException) {
            Flap.log.error("%-E", new Object[]{localIOException});
            this.observer.onFailure("Unexpected exception: " + localIOException);
        } finally {
            this.observer = null;
        }
    }
}
