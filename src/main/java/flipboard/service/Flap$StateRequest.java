/*
 * Base for requests that fetch or store a named state value on the server for a user at a given
 * revision. Subclasses turn the reply into a result by implementing parseResponse. start sets up a
 * fetch, while startWithData also stores a payload. Whether data is non-null decides between the
 * "get" and "put" paths and whether a compressed form body is sent. The result or an error message
 * goes to the observer, and the observer reference is dropped afterwards.
 */
package flipboard.service;

import flipboard.io.NetworkManager;
import flipboard.model.FlapObjectResult;
import flipboard.toolbox.HttpUtil;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.toolbox.usage.UsageEvent.EventAction;
import flipboard.usage.FlipboardUsageManager;
import flipboard.util.Load;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

abstract class Flap$StateRequest<T extends FlapObjectResult>
    extends flipboard.service.Flap$FlapRequest
{

    final flipboard.service.Flap flap;
    /**
     * Only startWithData sets this. A non-null value switches doRequest to the put path.
     */
    protected java.lang.String data;
    protected Flap$TypedResultObserver<T> observer;
    protected int revision;
    protected java.lang.String type;

    Flap$StateRequest(flipboard.service.Flap flap, flipboard.service.User user)
    {
        super(user);
        this.flap = flap;
    }

    public final flipboard.service.Flap$StateRequest<T> start(java.lang.String s, int i, Flap$TypedResultObserver<T> req)
    {
        type = s;
        revision = i;
        observer = req;
        super.execute();
        return this;
    }

    public final flipboard.service.Flap$StateRequest<T> startWithData(java.lang.String s, java.lang.String s1, int i, Flap$TypedResultObserver<T> req)
    {
        type = s;
        observer = req;
        data = s1;
        revision = i;
        super.execute();
        return this;
    }

    @Override
    protected final void doRequest()
    {
        boolean isPut = data != null;
        String verb = isPut ? "put" : "get";
        // The path becomes "/v1/social/getState" or "/v1/social/putState". The Boolean revision >=
        // 0 is passed just before the revision pair: revision -1 gives false, revision 3 gives
        // true.
        String url = flap.buildUrl(new StringBuilder("/v1/social/").append(verb).append("State").toString(), user,
                "type", type, Boolean.valueOf(revision >= 0), "revision", Integer.valueOf(revision));
        flipboard.service.Flap.log.info("%s state('%s') url: %s", verb, type, url);
        try
        {
            // The form Content-Type header is set on fetches as well as stores.
            Request.Builder builder = NetworkManager.instance.newRequestBuilder().url(url)
                    .header("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            if (isPut)
            {
                // This header matches the body, which is deflated further down.
                builder.header("Content-Encoding", "deflate");
                String encoded;
                try
                {
                    encoded = HttpUtil.urlEncode(data);
                }
                catch (OutOfMemoryError e)
                {
                    // free memory and try once more
                    FlipboardUsageManager.logEvent(UsageEvent.EventAction.unwanted, "out_of_memory_during_putState");
                    // After logging a usage event and clearing memory, encoding is retried once. A
                    // second OutOfMemoryError is not caught and leaves the method.
                    Load.clearMemory();
                    encoded = HttpUtil.urlEncode(data);
                }
                // The request is sent as POST even though the path says put. The body is "data="
                // plus the url-encoded payload, turned into bytes with the platform default
                // charset and then deflated.
                builder.method("POST", RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8"),
                        HttpUtil.deflate(("data=" + encoded).getBytes())));
            }
            Response response = NetworkManager.instance.client.newCall(builder.build()).execute();
            // The stream is opened before the status check, so the inner finally also closes it on
            // the non-200 path.
            InputStream stream = NetworkManager.instance.getResponseStream(response);
            try
            {
                if (response.code() != 200)
                {
                    observer.onFailure("Unexpected response from flap: " + response.message());
                    return;
                }
                T result = parseResponse(stream);
                // A subclass returning null from parseResponse is reported as a failure, never
                // passed to onSuccess.
                if (result == null)
                {
                    observer.onFailure("null result from flap");
                    return;
                }
                observer.onSuccess(result);
            }
            finally
            {
                stream.close();
            }
        }
        catch (NetworkManager.BaseException e)
        {
            // The exception message is passed on as it is. IOException, by contrast, is logged and
            // prefixed.
            observer.onFailure(e.getMessage());
        }
        catch (IOException e)
        {
            flipboard.service.Flap.log.warn("%-E", e);
            observer.onFailure("unexpected exception: " + e);
        }
        finally
        {
            // Runs on every exit, so any later callback needs a fresh start or startWithData.
            observer = null;
        }
    }

    /**
     * Called only after a 200 status. doRequest closes the stream once this returns, so
     * implementations must finish reading it before returning.
     */
    protected abstract T parseResponse(java.io.InputStream inputstream);
}
