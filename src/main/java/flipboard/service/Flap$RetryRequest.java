/*
 * Sends a request, retries it on 5xx responses, and hands the parsed FlintObject or an error text
 * to hooks that subclasses may override; both hooks do nothing by default. Subclasses supply the
 * address through buildUrl, which is called once, so every attempt goes to the same URL. Unless
 * noBody is set, each attempt carries the A/B test summary as a form body, and any final status
 * other than 200 goes to onError.
 */
package flipboard.service;

import android.support.v4.util.Pair;

import flipboard.abtest.Experiments;
import flipboard.gui.FLWebView;
import flipboard.io.NetworkManager;
import flipboard.json.JsonSerializationWrapper;
import flipboard.model.FlintObject;
import flipboard.toolbox.AndroidUtil;
import flipboard.toolbox.JavaUtil;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.toolbox.usage.UsageEvent.EventAction;
import flipboard.usage.FlipboardUsageManager;
import flipboard.util.Log;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

public abstract class Flap$RetryRequest extends Flap$FlapRequest {

    final Flap flap;
    /**
     * When true, no Content-Type header or form body is added, so the builder keeps OkHttp's
     * default GET.
     */
    public boolean noBody;
    /**
     * When false, a 200 response only has its body closed and neither hook is called.
     */
    private final boolean parseResponse;

    Flap$RetryRequest(final Flap paramFlap, final User paramUser, final boolean parseResponse) {
        super(paramUser);
        this.flap = paramFlap;
        this.noBody = false;
        this.parseResponse = parseResponse;
    }

    protected void onError(final String s) {}

    protected void onSuccess(final FlintObject obj) {}

    @Override
    protected final void doRequest() {
        // Milliseconds to wait before the next attempt. It doubles after each sleep, so the waits
        // are 1000 ms and then 2000 ms.
        int delay = 1000;
        String url = this.buildUrl();
        try {
            Response res;
            // attempt is incremented before each request, so the first request runs with 2 and the
            // logged retries show 2 and 3. On the third request attempt is 4, and the check
            // attempt > 3 stops the loop.
            int attempt = 1;
            // server errors (5xx) are retried up to three requests in total, doubling the delay each time
            while ( true) {
                attemptBlock: {
                    attempt++;
                    Flap.log.debug("URL %s", new Object[]{url});
                    Request.Builder req2 = NetworkManager.instance.newRequestBuilder().url(url);
                    if (!this.noBody) {
                        req2.header("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                        FormBody.Builder postBody = new FormBody.Builder();
                        String experiments2 = Experiments.getExperimentsSummary();
                        // Each comma-separated experiment becomes its own ab_test field. POST is
                        // chosen only when the summary is not empty; an empty summary leaves a GET
                        // with the Content-Type header still set.
                        if (!JavaUtil.isEmpty(experiments2)) {
                            String[] split;
                            for (int length = (split = experiments2.split(",")).length, i = 0; i < length; i++) {
                                final String experiment = split[i];
                                postBody.add("ab_test", experiment);
                            }
                            req2.method("POST", postBody.build());
                        }
                    }
                    final Pair<String, Boolean> defaultUserAgent = AndroidUtil.getDefaultUserAgent(this.flap.context);
                    if (defaultUserAgent.second) {
                        FlipboardUsageManager.logEvent(UsageEvent.EventAction.unwanted, "defaultUserAgent_modified");
                    }
                    final String userAgent = defaultUserAgent.first;
                    if (userAgent != null) {
                        req2.header("User-Agent", FLWebView.buildUserAgent(userAgent));
                        res = NetworkManager.instance.client.newCall(req2.build()).execute();
                    }
                    else {
                        // Without a default user agent, no User-Agent header is set and the
                        // request is sent anyway.
                        FlipboardUsageManager.logEvent(UsageEvent.EventAction.unwanted, "defaultUserAgent_null");
                        res = NetworkManager.instance.client.newCall(req2.build()).execute();
                    }
                    // Statuses below 500 or from 600 up end the loop at once, so 4xx responses are
                    // never retried.
                    if (res.code() < 500 || res.code() >= 600 || attempt > 3) {
                        break attemptBlock;
                    }
                    res.body().close();
                    try {
                        Flap.log.info("RETRY attempt %s after %s ms: %s", new Object[]{attempt, delay, url});
                        Thread.sleep(delay);
                        delay *= 2;
                        continue;
                    }
                    catch (Throwable t) {
                        try {
                            Log.mainLog.warn("%-e", new Object[]{t});
                        }
                        catch (Throwable ignored) {
                            // a failure while logging must not stop the retry loop
                        }
                        // An interrupted sleep restores the interrupt flag and ends the loop with
                        // the last 5xx response, which then reaches onError. Any other throwable
                        // retries without doubling the delay.
                        if (t instanceof InterruptedException) {
                            Thread.currentThread().interrupt();
                            break attemptBlock;
                        }
                        continue;
                    }
                }
                break;
            }
            if (res.code() != 200) {
                res.body().close();
                this.onError("Unexpected response: " + res.message());
                return;
            }
            if (this.parseResponse) {
                final FlintObject fobj = (FlintObject)JsonSerializationWrapper.fromJsonStream(NetworkManager.instance.getResponseStream(res), (Class)FlintObject.class);
                if (fobj != null) {
                    this.onSuccess(fobj);
                }
                else {
                    this.onError("Unexpected null response from " + url);
                }
            }
            else {
                res.body().close();
            }
        }
        catch (NetworkManager.BaseException baseException) {
            this.onError(baseException.getMessage());
        }
        catch (Exception e) {
            Flap.log.error("%-E", e);
            this.onError("unexpected exception: " + e);
        }
    }

    protected abstract String buildUrl();
}
