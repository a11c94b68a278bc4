/*
 * Base for account calls whose reply is a UserInfo: subclasses supply only buildUrl, and doRequest
 * makes a synchronous call through the shared NetworkManager client, parses the body and reports
 * one outcome to the public observer. The observer must be assigned before execute, since
 * doRequest calls it directly.
 */
package flipboard.service;

import flipboard.abtest.Experiments;
import flipboard.io.NetworkManager;
import flipboard.json.JsonSerializationWrapper;
import flipboard.model.UserInfo;

import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.Request;
import okhttp3.Response;

public abstract class Flap$AccountRequest extends Flap$FlapRequest {
    public Flap$AccountRequestObserver observer;
    final Flap flap;

    Flap$AccountRequest(Flap flap, User user) {
        super(user);
        this.flap = flap;
    }

    @Override
    protected final void doRequest() {
        // The assert only fires when assertions are enabled; otherwise a null observer fails at
        // its first callback.
        assert observer != null;

        String url = buildUrl();
        Flap.log.debug("flap: %s", url);

        try {
            final Request request = NetworkManager.instance.newRequestBuilder()
                    .url(url)
                    .header("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8")
                    .build();

            final Response response = NetworkManager.instance.client.newCall(request).execute();

            switch (response.code()) {
                case HttpURLConnection.HTTP_OK: {
                    UserInfo result = JsonSerializationWrapper.fromJsonStream(NetworkManager.instance.getResponseStream(response), UserInfo.class);
                    if (result != null) {
                        if (result.success) {
                            Experiments.setServerExperiments(result.experiments);
                            // Server experiments are stored before the observer runs, so its code
                            // already sees them; a nested userInfo object is passed when present,
                            // otherwise the whole reply.
                            observer.onSuccess(result.userInfo != null ? result.userInfo : result);
                        } else {
                            // A missing error message becomes an empty string, so this path never
                            // passes null.
                            observer.onError(result.errorcode, result.errormessage != null ? result.errormessage : "");
                        }
                    } else {
                        observer.onError(0, "Unexpected null response from flap");
                    }
                } break;

                // Status 418 is reported as a cancellation rather than an error; the body is
                // closed because it is not read.
                case 418:
                    response.body().close();
                    observer.onCancel();
                    break;

                default:
                    response.body().close();
                    observer.onError(0, "Unexpected response from flap: " + response.message());
                    break;
            }
        } catch (NetworkManager.BaseException e) {
            observer.onError(0, e.getMessage());
        } catch (IOException e) {
            Flap.log.error("%-E", e);
            observer.onError(0, "unexpected exception: " + e);
        } finally {
            // Releases the observer after its callback on every path, including exceptions.
            observer = null;
        }
    }

    /**
     * Subclasses return the full request URL for their endpoint.
     */
    protected abstract String buildUrl();
}
