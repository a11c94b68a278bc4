/*
 * Fetches the user's share lists for one service and passes the parsed SectionListResult to a
 * one-shot observer. fetchShareLists stores the service and observer, resets pageKey to null so
 * the request carries no page key, and calls execute, which runs doRequest. The observer is
 * cleared in the finally block, so it hears at most one result.
 */
package flipboard.service;

import flipboard.io.NetworkManager;
import flipboard.json.JsonSerializationWrapper;
import flipboard.model.ConfigService;
import flipboard.model.SectionListResult;

import java.io.IOException;

import okhttp3.Response;

public class Flap$ShareListRequest extends Flap$FlapRequest {

    ConfigService service;
    String pageKey;
    Flap$SectionListObserver observer;
    final Flap flap;

    Flap$ShareListRequest(final Flap paramFlap, final User paramUser) {
        super(paramUser);
        this.flap = paramFlap;
    }

    public final Flap$ShareListRequest fetchShareLists(final ConfigService service, final Flap$SectionListObserver observer) {
        this.service = service;
        this.pageKey = null;
        this.observer = observer;
        super.execute();
        return this;
    }

    @Override
    protected final void doRequest() {
        // service must not be null, because its id is read here.
        String str = this.flap.buildUrl("/v1/social/getMyShareLists", this.user, "service", this.service.id, "pageKey", this.pageKey);
        Flap.log.debug("flap.shareLists: url=%s", new Object[] { str });
        try {
            Response localResponse = NetworkManager.instance.client.newCall(NetworkManager.instance.newRequestBuilder().url(str).header("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8").build()).execute();
            if (localResponse.code() != 200) {
                // The response is closed before onFailure, but message() still works because it
                // comes from the status line, not the body.
                localResponse.close();
                this.observer.onFailure("Unexpected response from flap: " + localResponse.message());
                return;
            }
            SectionListResult localSectionListResult;
            try {
                // The response is closed right after parsing, even when parsing throws, so
                // onSuccess runs with the body already released.
                localSectionListResult = JsonSerializationWrapper.fromJsonStream(NetworkManager.instance.getResponseStream(localResponse), SectionListResult.class);
            } finally {
                localResponse.close();
            }
            // a null parse result is still passed to onSuccess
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
