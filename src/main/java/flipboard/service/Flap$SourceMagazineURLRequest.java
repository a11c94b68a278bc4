/*
 * Asks the server for a source magazine URL matching a given url on behalf of a user, and passes
 * the parsed JSON map or an error message to a typed observer. start stores the url and observer
 * and then calls the inherited execute. doRequest reads both of those fields, so start must run
 * before it.
 */
package flipboard.service;

import flipboard.io.NetworkManager;
import flipboard.json.JsonSerializationWrapper;
import flipboard.toolbox.JavaUtil;

import java.io.IOException;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.Response;

public class Flap$SourceMagazineURLRequest
    extends flipboard.service.Flap$FlapRequest
{

    final flipboard.service.Flap flap;
    /**
     * Set by start. It is cleared to null when doRequest finishes, so each start call pairs one
     * observer with one request run.
     */
    Flap$TypedResultObserver<java.util.Map<java.lang.String,Object>> observer;
    private java.lang.String url = null;

    public Flap$SourceMagazineURLRequest(flipboard.service.Flap flap, flipboard.service.User user)
    {
        super(user);
        this.flap = flap;
    }

    public final flipboard.service.Flap$SourceMagazineURLRequest start(java.lang.String url1, Flap$TypedResultObserver<java.util.Map<java.lang.String,Object>> req)
    {
        flipboard.service.Flap.log.info("Constructor request sourceMagazineURL for %s", url1);
        url = url1;
        observer = req;
        super.execute();
        return this;
    }

    @Override
    protected final void doRequest()
    {
        // The stored url is passed paired with the key "url", with the endpoint path and the user.
        String flapUrl = flap.buildUrl("/v1/users/sourceMagazineURL", user, "url", url);
        flipboard.service.Flap.log.info("request sourceMagazinURL url: flapurl=%s", flapUrl);
        try
        {
            // Blocking GET with no request body. It runs on whatever thread calls doRequest.
            Response response = NetworkManager.instance.client.newCall(NetworkManager.instance.newRequestBuilder().url(flapUrl).method("GET", (RequestBody) null).build()).execute();
            // Any status other than 200 counts as failure, including other 2xx codes. The body is
            // closed before the early return.
            if (response.code() != 200)
            {
                response.body().close();
                observer.onFailure("Unexpected response from flap: " + response.message());
                return;
            }
            Map map = JsonSerializationWrapper.fromJsonStream(NetworkManager.instance.getResponseStream(response), Map.class);
            if (map != null)
            {
                // If the "success" key is missing, it defaults to false, so the observer gets the
                // "errormessage" value instead of the map.
                if (JavaUtil.getBoolean(map, "success", false))
                {
                    observer.onSuccess(map);
                } else
                {
                    observer.onFailure(JavaUtil.getString(map, "errormessage"));
                }
            } else
            {
                observer.onFailure("Unexpected null response from flap");
            }
        }
        catch (NetworkManager.BaseException e)
        {
            // NetworkManager.BaseException is reported without being logged. Only IOException is
            // written to the warning log.
            observer.onFailure("unexpected exception: " + e);
        }
        catch (IOException e)
        {
            flipboard.service.Flap.log.warn("%-E", e);
            observer.onFailure("unexpected exception: " + e);
        }
        finally
        {
            // Runs on every exit, including the early return after a non-200 status.
            observer = null;
        }
    }
}
