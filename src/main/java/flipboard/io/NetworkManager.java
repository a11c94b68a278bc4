/*
 * Tracks connectivity from system broadcasts and tells observers when the connected, Wi-Fi or
 * low-data state changes. It also builds the shared OkHttpClient. That client's network
 * interceptor refuses calls while data is restricted or paused. Its application interceptors count
 * in-flight calls and can also save API responses to disk through RequestLogManager. The
 * constructor reads FlipboardManager.instance's preferences and config, so that manager must exist
 * first. The constructor also publishes itself as the static instance. The interceptors and query
 * methods all read the state that updateState writes.
 */
package flipboard.io;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.util.ArrayMap;
import android.telephony.TelephonyManager;

import flipboard.app.BuildConfig;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.json.JsonIterator;
import flipboard.json.JsonSerializationWrapper;
import flipboard.model.ConfigSetting;
import flipboard.model.RequestLogEntry;
import flipboard.service.FlipboardManager;
import flipboard.toolbox.AndroidUtil;
import flipboard.toolbox.Observable$Proxy;
import flipboard.toolbox.Observer;
import flipboard.toolbox.helpers.StethoHelper;
import flipboard.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import okhttp3.CookieJar;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class NetworkManager {
    public final TelephonyManager telephonyManager;
    public final OkHttpClient client;
    /**
     * Raised and lowered around every call by the second interceptor, including when the call
     * throws.
     */
    AtomicInteger activeRequests;
    public String locationOverride;
    public String mobileDataSetting;
    public boolean metered;
    public static NetworkManager instance;
    /**
     * Global count of subscriptions wrapped by trackBackgroundRequest; while it is above zero, the
     * network interceptor lets calls through a data restriction.
     */
    AtomicInteger backgroundRequests;
    /**
     * Starts true, and broadcasts pass the current value back in, so data stays restricted until
     * refresh() clears it.
     */
    boolean lowDataMode;
    /**
     * False until the first connectivity update, so isOnline() reports offline until then.
     */
    boolean connected;


    public static class BaseException extends IOException {
        public BaseException(String detailMessage) {
            super(detailMessage);
        }
    }

    public static class NoNetworkException extends BaseException {
        public NoNetworkException() {
            // The message is the localized offline toast text, so callers can show getMessage()
            // directly.
            super(FlipboardApplication.instance.getResources().getString(R.string.toast_networkOffline));
        }
    }

    private final Context context;

    private static final Random random = new Random();


    /**
     * Holds the API URLs whose log entries are being parsed and saved; a URL is added before
     * parsing and removed after saving. The set is synchronized because interceptors run on many
     * OkHttp threads at once.
     */
    public static final Set<String> pendingUrls = Collections.synchronizedSet(new HashSet<String>());

    private boolean onWifi;

    /**
     * Observers receive (isUnrestrictedOnline, onWifi) after a state change or a mobile-data
     * setting change.
     */
    private final Observable$Proxy<NetworkManager, Boolean, Boolean> connectionChanges = new Observable$Proxy(this);

    public static final Log log = Log.getLogger("network");

    public static void logWebRequest(String url) {
        // URLs under the beacon prefix are not logged; all others are logged at debug level.
        if (!url.startsWith("https://beacon.example/")) {
            log.debug("web request: %s", new Object[]{url});
        }

    }


    public NetworkManager(Context context, CookieJar cookieJar) {
        // Set before anything else, so NetworkManager.instance points to the newest object even if
        // later setup throws.
        instance = this;
        this.activeRequests = new AtomicInteger();
        this.backgroundRequests = new AtomicInteger();
        this.lowDataMode = true;
        this.context = context;
        SharedPreferences prefs = FlipboardManager.instance.sharedPreferences;
        this.locationOverride = prefs.getString("location_override", null);
        this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing key reads as "enabled"; setMobileDataSetting removes the key for that value
        // instead of storing it.
        this.mobileDataSetting = prefs.getString("mobile_data", "enabled");

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        ConfigSetting config = FlipboardManager.instance.getConfig();
        builder.cookieJar(cookieJar);
        builder.connectTimeout(config.NetworkConnectionTimeoutSeconds, TimeUnit.SECONDS);
        builder.readTimeout(config.NetworkReadTimeoutSeconds, TimeUnit.SECONDS);
        builder.writeTimeout(config.NetworkWriteTimeoutSeconds, TimeUnit.SECONDS);
        // Blocks requests while the network is paused, unless a background request is being tracked
        builder.networkInterceptors().add(0, new Interceptor() {
            @Override
            public final Response intercept(Interceptor.Chain chain) throws IOException {
                // The count is read once per call, so a background subscription that starts during
                // this call does not count for it.
                int contentLength = NetworkManager.this.backgroundRequests.get();
                Request request = chain.request();
                // The restriction applies only when the config turns on EnforceNetworkPaused.
                // Example: lowDataMode true and count 0 throws "Network is paused", while count 1
                // lets the call continue.
                if (NetworkManager.this.isDataRestricted() && FlipboardManager.instance.getConfig().EnforceNetworkPaused) {
                    NetworkManager.log.debug("Background request count is %s (%s)", new Object[]{Integer.valueOf(contentLength), request.url().toString()});
                    if (NetworkManager.this.isDataRestricted() && contentLength <= 0) {
                        throw new IOException("Network is paused");
                    }
                }

                // This check ignores the background count, so while the app-wide pause is on,
                // every call fails.
                if (FlipboardManager.instance.networkPaused) {
                    throw new IOException("network is paused, or data use is restricted");
                } else {
                    return chain.proceed(request);
                }
            }
        });
        // Keeps API URLs for crash reports and counts in-flight requests in activeRequests.
        builder.addInterceptor(new Interceptor() {
            @Override
            public final Response intercept(Interceptor.Chain chain) throws IOException {
                Request request = chain.request();
                String url = request.url().toString();
                if (RequestLogEntry.isFlipboardApiRequest(url)) {
                    FlipboardManager.instance.trackNetworkUrl(url);
                }

                // The decrement is in finally so a failed call does not leave the counter raised.
                // NetworkTracker.track runs only when proceed returns normally.
                activeRequests.incrementAndGet();
                Response response;
                try {
                    response = chain.proceed(request);
                } finally {
                    activeRequests.decrementAndGet();
                }
                NetworkTracker.track(request, response);
                return response;
            }
        });
        if (FlipboardManager.instance.requestLoggingEnabled) {
            // Added after the counting interceptor, so it runs inside it and its time counts as in
            // flight. It runs only when request logging was enabled at construction time.
            builder.addInterceptor(new Interceptor() {
                @Override
                public final Response intercept(Interceptor.Chain chain) throws IOException {
                    Request request = chain.request();
                    RequestLogEntry logEntry = new RequestLogEntry();
                    logEntry.url = request.url().toString();
                    logEntry.startTimeUTC = System.currentTimeMillis();
                    NetworkManager.log.debug("Making request: %s", new Object[]{logEntry.url});
                    // A failed call is kept here so the log entry can record it; it is thrown
                    // again at the end, so callers still see the failure.
                    IOException exception = null;

                    Response result = null;
                    try {
                        result = chain.proceed(request);
                    } catch (IOException e) {
                        exception = e;
                    }

                    if (logEntry.isFlipboardApiRequest()) {
                        NetworkManager.pendingUrls.add(logEntry.url);

                        try {
                            // getJobId accepts a null response, which is what a failed call leaves
                            // in result.
                            logEntry.flJobId = NetworkManager.getJobId(result);
                            logEntry.httpMethod = request.method();
                            if (exception != null) {
                                logEntry.response.put("exception", exception);
                            } else {
                                logEntry.statusCode = result.code();
                                // The body is buffered and the buffer is cloned, so the original
                                // body stays unread for the caller while the copy is parsed for
                                // the log.
                                BufferedSource source = result.body().source();
                                source.request(Integer.MAX_VALUE);
                                Buffer requestBuffer2 = source.buffer().clone();
                                Buffer requestBuffer;
                                // The logged copy is capped at Integer.MAX_VALUE bytes.
                                if (requestBuffer2.size() > Integer.MAX_VALUE) {
                                    requestBuffer = new Buffer();
                                    requestBuffer.write(requestBuffer2, Integer.MAX_VALUE);
                                    requestBuffer2.clear();
                                } else {
                                    requestBuffer = requestBuffer2;
                                }
                                // The copy is wrapped in its own ResponseBody, which gives its
                                // byte size and a stream without touching the caller's body.
                                ResponseBody body = ResponseBody.create(result.body().contentType(), requestBuffer.size(), requestBuffer);
                                logEntry.responseSizeBytes = body.contentLength();
                                InputStream stream = body.byteStream();
                                String contentEncoding = result.header("Content-Encoding");
                                // gzip and deflate are decompressed here; any other encoding is
                                // parsed as it arrives, unlike getResponseStream, which throws.
                                if (contentEncoding != null) {
                                    if (contentEncoding.equalsIgnoreCase("gzip")) {
                                        stream = new GZIPInputStream(stream);
                                    } else if (contentEncoding.equalsIgnoreCase("deflate")) {
                                        stream = new InflaterInputStream(stream);
                                    }
                                }

                                // updateFeed responses are read item by item into a list under
                                // "streamed". Running out of memory stores a short error note
                                // instead of failing the call.
                                if (logEntry.url.contains("updateFeed")) {
                                    JsonIterator parser = JsonSerializationWrapper.iterateJson(stream, Map.class);

                                    try {
                                        ArrayList items = new ArrayList();

                                        while(parser.hasNext()) {
                                            Object item = parser.next();
                                            items.add(item);
                                        }

                                        logEntry.response = new ArrayMap();
                                        logEntry.response.put("streamed", items);
                                    } catch (OutOfMemoryError exc) {
                                        Log.mainLog.error("Out of memory parsing network request response for debugging, %s", new Object[]{exc});
                                        exc.printStackTrace();
                                        logEntry.response = new ArrayMap();
                                        logEntry.response.put("client-side error", "out of memory while parsing for this log entry");
                                    } finally {
                                        parser.close();
                                    }
                                } else {
                                    logEntry.response = JsonSerializationWrapper.fromJsonStream(stream, Map.class);
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Log.mainLog.info("Request was: " + logEntry.url);
                            logEntry.response = new ArrayMap();
                            logEntry.response.put("client-side error", ex.getMessage());
                        }

                        // The URL leaves pendingUrls only after the entry is saved. A save that
                        // throws skips this removal and the return below.
                        logEntry.finished = true;
                        RequestLogManager.save(logEntry);
                        NetworkManager.pendingUrls.remove(logEntry.url);
                    }

                    if (exception != null) {
                        throw exception;
                    } else {
                        return result;
                    }
                }
            });
        }

        StethoHelper stethoHelper = BuildConfig.STETHO_HELPER;
        client = builder.build();

        if (locationOverride != null) {
            Log.mainLog.warn("location override: %s", new Object[]{locationOverride});
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Each connectivity broadcast recomputes metered, Wi-Fi and connected, and passes them to
        // updateState.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                FlipboardManager flipboardManager = FlipboardManager.instance;
                FlipboardManager.checkInitialized();
                if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                    ConnectivityManager cm = null;

                    try {
                        cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (cm != null) {
                        // isActiveNetworkMetered exists only from API 16, so older devices always
                        // report unmetered.
                        metered = Build.VERSION.SDK_INT >= 16 && cm.isActiveNetworkMetered();
                        NetworkInfo info = cm.getActiveNetworkInfo();
                        // With no active network, both flags are false, so the device counts as
                        // offline and off Wi-Fi.
                        boolean onWifi = info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
                        boolean connected = info != null && info.isConnected();
                        FlipboardManager currentManager = FlipboardManager.instance;
                        FlipboardManager.checkInitialized();
                        // The current lowDataMode is passed back, so a broadcast never clears a
                        // restriction; only networkPaused can add one here.
                        NetworkManager.this.updateState(connected, lowDataMode, onWifi);
                    } else {
                        // If ConnectivityManager cannot be obtained, the device is treated as
                        // disconnected and off Wi-Fi.
                        NetworkManager.this.updateState(false, lowDataMode, false);
                    }
                }

            }
        }, intentFilter);
    }

    public final boolean isOnline() {
        // Mobile data only blocks when it is "disabled". Example: connected on mobile with
        // "ondemand" is online; connected on mobile with "disabled" is offline; Wi-Fi ignores the
        // setting.
        return this.connected && (this.onWifi || !"disabled".equals(this.mobileDataSetting));
    }

    public final boolean isOnWifi() {
        return this.connected && this.onWifi;
    }

    public final boolean isDataRestricted() {
        // Restricted when low-data mode is on or the system restricts the app in the background,
        // whether or not a connection exists.
        return this.lowDataMode || AndroidUtil.isBackgroundRestricted(this.context);
    }

    /**
     * The count goes up on subscribe and down on unsubscribe. While any wrapped stream is
     * subscribed, the network interceptor lets every call through a data restriction, not only
     * this stream's calls.
     */
    public final <T> Observable.Transformer<T, T> trackBackgroundRequest(final String name) {
        return new Observable.Transformer() {
            @Override
            public Object call(Object in) {
                Observable<T> observable = (Observable) in;
                return observable.doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        int count = backgroundRequests.addAndGet(1);
                        log.info("Starting background request, count is %s (%s)", new Object[]{Integer.valueOf(count), name});
                    }
                }).doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        int count = backgroundRequests.decrementAndGet();
                        log.info("Ending background request, count is %s (%s)", new Object[]{Integer.valueOf(count), name});
                    }
                });
            }
        };
    }

    public final boolean isUnrestrictedOnline() {
        return this.isOnline() && !this.isDataRestricted();
    }

    public final boolean isOnDemandMobile() {
        // True only on a mobile connection whose setting is "ondemand"; Wi-Fi always gives false.
        return this.isOnline() && !this.isOnWifi() && "ondemand".equals(this.mobileDataSetting);
    }

    public final synchronized void setMobileDataSetting(String newSetting) {
        // Setting the current value again does nothing: the preference is not written and
        // observers are not notified.
        if (!this.mobileDataSetting.equals(newSetting)) {
            this.mobileDataSetting = newSetting;
            SharedPreferences prefs = FlipboardManager.instance.sharedPreferences;
            // "enabled" is stored by removing the key, because the constructor reads a missing key
            // as "enabled".
            if (newSetting.equals("enabled")) {
                prefs.edit().remove("mobile_data").apply();
            } else {
                prefs.edit().putString("mobile_data", newSetting).apply();
            }

            this.connectionChanges.notifyObservers(this.isUnrestrictedOnline(), this.isOnWifi());
        }

    }

    public final void refresh() {
        // Clears low-data mode, unless FlipboardManager.networkPaused is on, which keeps it set.
        this.updateState(this.connected, false, this.onWifi);
    }

    public final void forceRefresh() {
        // Sets low-data mode while keeping the current connection and Wi-Fi flags.
        this.updateState(this.connected, true, this.onWifi);
    }

    final synchronized void updateState(boolean connected, boolean restricted, boolean onWifi) {
        // networkPaused forces low-data mode whatever the caller passes in.
        boolean lowDataMode = restricted || FlipboardManager.instance.networkPaused;
        FlipboardManager flipboardManager = FlipboardManager.instance;
        FlipboardManager.checkInitialized();
        // Observers hear only about real changes. Example: a broadcast reporting the same
        // connected and Wi-Fi flags with an unchanged lowDataMode sends nothing. Synchronization
        // keeps concurrent updates from mixing fields.
        if (this.connected != connected || this.lowDataMode != lowDataMode || this.onWifi != onWifi) {
            this.connected = connected;
            this.lowDataMode = lowDataMode;
            this.onWifi = onWifi;
            this.connectionChanges.notifyObservers(this.isUnrestrictedOnline(), onWifi);
        }

    }

    public final void addObserver(Observer<NetworkManager, Boolean, Boolean> observer) {
        this.connectionChanges.addObserver(observer);
    }

    public final void removeObserver(Observer<NetworkManager, Boolean, Boolean> observer) {
        this.connectionChanges.removeObserver(observer);
    }

    /**
     * The scheduler for background network work such as image loads; name says what it is for.
     */
    public final Scheduler getScheduler(String name) {
        // The name is only logged; every caller gets the same shared io scheduler.
        log.debug("network work on the io scheduler: %s", name);
        return Schedulers.io();
    }

    /**
     * Drops the HTTP cache, if the client keeps one, and the idle connections.
     */
    public final void clearCache() {
        try {
            if (client.cache() != null) {
                client.cache().evictAll();
            }
        } catch (IOException e) {
            log.warn("clearing the http cache failed: %s", e);
        }
        // The connection pool is cleared even when clearing the cache failed, because this line is
        // outside the try.
        client.connectionPool().evictAll();
    }

    public final Request.Builder newRequestBuilder() {
        Request.Builder builder = new Request.Builder();
        // OkHttp decompresses by itself only when it adds Accept-Encoding. This header is set by
        // hand, so getResponseStream and the log interceptor decompress the body themselves.
        builder.header("Accept-Encoding", "gzip, deflate");
        if (locationOverride != null) {
            // The location override from preferences is sent as X-Forwarded-For on every request
            // built here.
            builder.header("X-Forwarded-For", locationOverride);
            return builder;
        } else {
            return builder;
        }
    }

    public final InputStream getResponseStream(Response response) throws IOException {
        // The online check comes first, so a complete response still throws NoNetworkException
        // while the device counts as offline.
        if (!isOnline()) {
            throw new NoNetworkException();
        } else if (response == null) {
            throw new IOException("null response");
        } else if (response.body() == null) {
            throw new IOException("null response entity");
        } else {
            log.debug("request input %s", new Object[]{response.request().url().toString()});
            InputStream input = response.body().byteStream();
            String encoding = response.header("Content-Encoding");
            if (encoding != null) {
                if (encoding.equalsIgnoreCase("gzip")) {
                    input = new GZIPInputStream(input);
                } else {
                    // Any encoding other than gzip or deflate throws, so callers never get bytes
                    // they cannot decode.
                    if (!encoding.equalsIgnoreCase("deflate")) {
                        throw new IOException("unknown content encoding: " + encoding);
                    }

                    input = new InflaterInputStream(input);
                }
            }

            return input;
        }
    }

    public static String getJobId(Response response) {
        // Null-safe: a null response, or one without the header, gives null.
        return response != null ? response.header("FL-JOB-ID") : null;
    }

    /**
     * Builds "a-" plus 8 characters from a 36-character alphabet, 10 characters in all, for
     * example "a-k3x9q0zb", giving 36^8 (about 2.8 trillion) possible ids. It is synchronized
     * because all callers share one Random.
     */
    public static synchronized String createRandomId() {
        StringBuilder sb = new StringBuilder(10);
        sb.append("a-");
        for (int i = 0; i < 8; i++) {
            char c = "abcdefghijklmnopqrstuvwxyz0123456789".charAt(random.nextInt(36));
            sb.append(c);
        }
        return sb.toString();
    }
}
