/*
 * Central facade for content server and ad server calls. It holds device and app identity strings
 * built lazily once per instance, and tracks both base URLs from the settings preferences, kept
 * current by a change listener. Its factory methods create, configure and execute request objects.
 * buildUrl and buildAdUrl each write their endpoint's base query, then share appendParams for
 * endpoint-specific parameters. performRequest is the common synchronous call-and-parse path for
 * requests that return a JSON map.
 */
package flipboard.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import flipboard.activities.FLPreferenceFragment;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.io.NetworkManager;
import flipboard.json.JsonSerializationWrapper;
import flipboard.model.ConfigService;
import flipboard.model.UserInfo;
import flipboard.toolbox.Format;
import flipboard.toolbox.HttpUtil;
import flipboard.toolbox.JavaUtil;
import flipboard.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

public class Flap {
    //-------------------------------------------------------------------------
    // FlipboardServer facade (requests:)
    //-------------------------------------------------------------------------

    public static final Log log = Log.getLogger("flap");

    /**
     * Fixed-size list, so add or remove throws UnsupportedOperationException; isBootstrapFile
     * matches names exactly, case included.
     */
    public static final List<String> bootstrapJsonFiles = Arrays.asList("contentGuide.json", "services.json", "config.json",
            "dynamicStrings.json", "trendingSearches.json", "externalLibraryFeeds.json", "apiClients.json",
            "firstLaunchFeedDirect.json", "gift-of-flipboard-personas.json");

    public static final String firstLaunchSectionGroupUrl =
            "https://m.content.example" + "/proxy/v1/firstLaunchSectionGroup.json";

    /**
     * Pending update requests; cancelUpdateRequests removes entries while holding this list's
     * monitor.
     */
    final List<Flap$UpdateRequest> updateRequests = new ArrayList<>();
    /**
     * Cached advertising id query fragment; null until the lookup in buildAdUrl first succeeds.
     */
    private String advertisingParams;
    /**
     * Counts failed advertising id lookups; once it reaches three, buildAdUrl stops trying.
     */
    private int advertisingIdFailures;

    protected boolean audioEnabled;

    private String deviceInfo, deviceModel;
    public String appVersion, serverTag;
    public final Context context;
    public final String deviceType;
    /**
     * Content server base URL, read in the constructor and replaced by the preference listener.
     */
    String serverBaseUrl;

    /**
     * The cast runs during construction, so creating an instance that is not a FlipboardManager
     * throws ClassCastException.
     */
    public final FlipboardManager flipboardManager = (FlipboardManager) this;
    /**
     * Ad server base URL; null until buildAdUrl or the preference listener sets it.
     */
    String adServerBaseUrl;

    // kept in a field since SharedPreferences only holds its listeners weakly
    private final SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener;

    Flap(Context context) {
        this.context = context;
        // This value leads every device info string.
        deviceType = FlipboardApplication.instance.tvMode ? "apad" : "aphone";
        final SharedPreferences prefs = context.getSharedPreferences("flipboard_settings", Context.MODE_PRIVATE);
        serverBaseUrl = prefs.getString("server_baseurl", "https://prod.content.example");
        audioEnabled = prefs.getBoolean("enable_audio", true);
        // The listener writes serverBaseUrl and adServerBaseUrl on this instance when their
        // preferences change.
        preferenceChangeListener = new Flap$1(this);
        prefs.registerOnSharedPreferenceChangeListener(preferenceChangeListener);
    }

    public final String getDeviceInfo() {
        String result = deviceInfo;
        // Built on first use and cached; e.g. a phone on API 30 gives
        // "aphone-<manufacturer>-<model>-30". The parts are joined unencoded, and the URL builders
        // encode the whole string.
        if (result == null) {
            result = deviceInfo = Format.format("%s-%s-%s-%s",
                    deviceType,
                    Build.MANUFACTURER,
                    Build.MODEL,
                    Build.VERSION.SDK_INT
            );
        }
        return result;
    }

    public final String getAppVersion() {
        String result = appVersion;
        if (result == null) {
            result = FlipboardApplication.getAppVersion();

            // keep only the part before the first space and append the build number
            int version_end = result.indexOf(' ');
            if (version_end > 0) {
                result = result.substring(0, version_end);
            }
            result += "." + FlipboardApplication.getBuildNumber();

            // Cached, so a value already assigned to the public appVersion field is returned as it
            // is.
            appVersion = result;
        }
        return result;
    }

    //-------------------------------------------------------------------------

    public final Flap$UpdateRequest updateRequest(User user, boolean needsUpcomingCover) {
        if (user == null) {
            throw new IllegalArgumentException("null user is not supported!");
        }

        return new Flap$UpdateRequest(this, user, needsUpcomingCover);
    }

    public Flap$CreateAccountRequest createAccount(User user, String password, String email, String realName, String image, String referral, Flap$AccountRequestObserver cb) {
        final Flap$CreateAccountRequest request = new Flap$CreateAccountRequest(this, user);
        request.observer = cb;
        request.password = password;
        request.email = email;
        request.realName = realName;
        request.image = image;
        // A null referral falls back to a fixed default source name.
        request.from = (referral == null) ? "flipboard" : referral;
        request.execute();
        return request;
    }

    public final Flap$LoginOrCreateRequestWithServiceWithTokenRequest loginWithToken(String service, String token, Flap$TypedResultObserver<UserInfo> observer) {
        // Uses the manager's current user rather than a caller-supplied one; null fills login's
        // third argument.
        Flap$LoginOrCreateRequestWithServiceWithTokenRequest request = new Flap$LoginOrCreateRequestWithServiceWithTokenRequest(this, flipboardManager.user);

        return request.login(service, token, null, "/v1/flipboard/loginWithToken", observer);
    }

    public final Flap$SearchRequest search(User user, String query, Flap$SearchType type, Flap$SearchObserver cb, String moreItemsSectionIdentifier, int pageSize) {
        final Flap$SearchRequest request = new Flap$SearchRequest(this, user);
        request.query = query;
        request.type = type;
        request.observer = cb;

        // pageSize only applies to "see more" paging; without a section identifier it is ignored.
        if (moreItemsSectionIdentifier != null) {
            request.seeMoreKey = moreItemsSectionIdentifier;
            request.resultCount = pageSize;
        }

        // Recorded just before execute, so the timing covers the whole request.
        request.startTime = System.currentTimeMillis();
        request.execute();
        return request;
    }

    public final Flap$CommentaryRequest fetchCommentary(User user, List<String> ids, Flap$CommentaryObserver cb) {
        return new Flap$CommentaryRequest(this, user).fetchCommentary(ids, "/v1/social/commentary", cb);
    }

    public final void compose(String text, String service, String remoteId, List<String> ids, String remoteSubId, Section section,
                              ServiceReloginObserver observer) {
        // Posts as the manager's current user.
        final User user = FlipboardManager.instance.user;
        new Flap$ComposeRequest(this, user, remoteId, section).send(text, service, ids, remoteSubId, observer);
    }

    public final void fetchSectionList(User user, ConfigService service, String menu, Flap$SectionListObserver cb) {
        new Flap$SectionListRequest(this, user).fetchSectionList(service.subsectionMethodName, menu, cb);
    }

    public final Flap$ShareListRequest fetchShareList(User user, ConfigService service, Flap$SectionListObserver cb) {
        return new Flap$ShareListRequest(this, user).fetchShareLists(service, cb);
    }

    public final Flap$CreateMagazineRequest createMagazine(User user, String title, Section$MagazineVisibility visibility, String sectionIdentifier,
                                                           Flap$TypedResultObserver<Map<String, Object>> observer) {
        return new Flap$CreateMagazineRequest(this, user).createMagazineWithLink(title, visibility, sectionIdentifier, observer);
    }

    public final Flap$MoveMagazineRequest moveMagazine(User user, String sectionIdentifier, String beforeSectionIdentifier, Flap$TypedResultObserver<Map<String,
            Object>> observer) {
        return new Flap$MoveMagazineRequest(this, user).moveMagazine(sectionIdentifier, beforeSectionIdentifier, observer);
    }

    //-------------------------------------------------------------------------
    // helpers
    //-------------------------------------------------------------------------

    public final void cancelUpdateRequests(User user) {
        // Returns early when nothing is pending.
        if (updateRequests.size() > 0) {
            log.info("canceling update requests for: %s: %d to choose from ...", user, updateRequests.size());

            synchronized (updateRequests) {
                // Walks backwards so that removing index i only shifts entries already visited;
                // users are matched by identity (==), not equals.
                for (int i = updateRequests.size() - 1; i >= 0; --i) {
                    Flap$UpdateRequest request = updateRequests.get(i);
                    if (request.user == user) {
                        updateRequests.remove(i);
                        log.info("    canceling: %s", request);
                        // The request is already out of the list when cancel runs.
                        request.cancel();
                    }
                }
            }
        }
    }

    public static String normalizeLocale(String language, String locale) {
        // e.g. "zh_TW" or "zh_HK" gives "zh-Hant", "zh_CN" or plain "zh" gives "zh-Hans", and
        // "en_US" gives the language "en".
        return locale.startsWith("zh")
                ? locale.equals("zh_TW") || locale.equals("zh_HK") ? "zh-Hant" : "zh-Hans"
                : language;
    }

    public static boolean isBootstrapFile(String filename) {
        return bootstrapJsonFiles.contains(filename);
    }

    //-------------------------------------------------------------------------
    // url building
    //-------------------------------------------------------------------------

    public final String buildUrl(String base, User user, Object... params) {
        final SharedPreferences prefs = flipboardManager.sharedPreferences;

        final Locale locale = Locale.getDefault();
        final String language = locale.getLanguage();
        // Locale.toString gives the underscore form, e.g. "en_US", used for the locale parameter
        // and as the default content guide locale.
        final String country = locale.toString();
        final String locale_cg = prefs.getString("content_guide_locale", country);
        // A fresh random id per call gives each built URL its own jobid.
        final String jobid = NetworkManager.createRandomId();
        final String locale_lang = normalizeLocale(language, country);

        StringBuilder url = new StringBuilder(128);
        // Layout: base URL, endpoint, "/", the uid or "0" for no user, then the standard query,
        // whose userid repeats that same uid; screensize carries one decimal place.
        url.append(serverBaseUrl)
                .append(base)
                .append("/")
                .append(user == null ? "0" : user.uid)
                .append(Format.format("?userid=%s&udid=%s&tuuid=%s&ver=%s&device=%s&lang=%s&locale=%s&screensize=%.1f&locale_cg=%s",
                        user == null ? "0" : user.uid,
                        flipboardManager.udid,
                        flipboardManager.tuuid,
                        getAppVersion(),
                        HttpUtil.urlEncode(getDeviceInfo()),
                        locale_lang,
                        country,
                        FlipboardApplication.instance.getScreenDiagonal(),
                        locale_cg))
                .append(String.format("&jobid=%s", jobid));

        return appendParams(url, params);
    }

    // params are key/value pairs; a Boolean before a pair says whether the pair is appended
    private String appendParams(StringBuilder url, Object... params) {
        // Params come as key/value pairs, each optionally preceded by a Boolean. Trace
        // ("feed_id","x", false,"refresh",true, "ids",["a","b"], "note",null) gives
        // &feed_id=x&ids=a&ids=b: false skips the two entries after it, and the null value drops
        // "note".
        for (int i = 0; i < params.length; ) {
            Object key = params[i++];
            if (key instanceof Boolean) {
                if (Boolean.FALSE.equals(key)) {
                    // i already points past the Boolean, so adding two skips its key and value.
                    i = i + 2;
                    continue;
                }
                key = params[i++];
            }

            Object value = params[i++];
            if (value == null) {
                // A null value drops the whole pair.
                continue;
            }

            // Arrays and lists repeat the key once per element; an empty one adds nothing.
            if (value instanceof Object[]) {
                for (Object item : (Object[]) value) {
                    url.append("&")
                            .append(key)
                            .append('=')
                            .append(HttpUtil.urlEncode(item.toString()));
                }
            } else if (value instanceof List) {
                for (Object item : (List) value) {
                    url.append("&")
                            .append(key)
                            .append('=')
                            .append(HttpUtil.urlEncode(item.toString()));
                }
            } else {
                // Keys are appended as given, and only values are URL-encoded.
                url.append("&")
                        .append(key)
                        .append('=')
                        .append(HttpUtil.urlEncode(value.toString()));
            }
        }

        // These flags come after all caller parameters, for both content and ad URLs.
        if (flipboardManager.isFlipster) {
            url.append("&flipster=1");
        }

        if (FlipboardManager.isChina) {
            url.append("&variant=china");
        }

        return url.toString();
    }

    /* package */
    static void performRequest(Flap$TypedResultObserver<Map<String, Object>> observer, String url) {
        try {
            final Request request = NetworkManager.instance.newRequestBuilder()
            .url(url)
            .header("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8")
            .build();

            final Response response = NetworkManager.instance.client.newCall(request).execute();
            try {
            // Only status 200 is parsed; any other status reports the HTTP reason phrase.
            if (response.code() == HttpURLConnection.HTTP_OK) {
                Map<String, Object> map = JsonSerializationWrapper.fromJsonStream(NetworkManager.instance.getResponseStream(response), Map.class);
                if (map != null) {
                    // A reply without a true "success" entry counts as a failure, and its
                    // errormessage is passed on.
                    if (JavaUtil.getBoolean(map, "success", false)) {
                        observer.onSuccess(map);
                    } else {
                        observer.onFailure(JavaUtil.getString(map, "errormessage"));
                    }
                } else {
                    observer.onFailure("Unexpected null response for: " + url);
                }
            } else {
                observer.onFailure("Unexpected response from flap: " + response.message());
            }
            } finally {
                // Closes the response on every status, after the observer has been called.
                response.close();
            }
        } catch (NetworkManager.BaseException e) {
            observer.onFailure(e.getMessage());
        } catch (IOException e) {
            log.error("%-E", e);
            observer.onFailure("unexpected exception: " + e);
        }
    }

    public final String buildAdUrl(String endpoint, User user, Object... params) {
        StringBuilder url = new StringBuilder(128);
        // The ad base URL is read from the settings on first use if the listener has not set it
        // already.
        if (adServerBaseUrl == null) {
            SharedPreferences prefs = context.getSharedPreferences("flipboard_settings", Context.MODE_PRIVATE);
            adServerBaseUrl = prefs.getString("adserver_baseurl", FLPreferenceFragment.defaultAdServerUrl());
        }
        url.append(adServerBaseUrl);
        url.append(endpoint);

        // user.uid is read directly, so a null user throws NullPointerException.
        url.append(Format.format("?device=%s&user_id=%s&model=%s&ver=%s",
                HttpUtil.urlEncode(getDeviceInfo()),
                user.uid,
                HttpUtil.urlEncode(deviceModel == null ? deviceModel = Format.format("%s-%s", Build.MANUFACTURER, Build.MODEL) : deviceModel),
                HttpUtil.urlEncode(getAppVersion())));

        // When the preference is unset, the default comes from a boolean resource.
        if (flipboardManager.sharedPreferences.getBoolean("disable_ad_budgeting", flipboardManager.context.getResources().getBoolean(R.bool.default_ad_budget_disabled))) {
            url.append("&disable_budgeting=true");
        }

        // With failures at 0, 1 or 2 the lookup is tried again; the third failure stops further
        // tries. A success is cached for the life of the instance, so later changes to the id are
        // not picked up.
        if (advertisingParams == null && advertisingIdFailures < 3) {
            // fetch the advertising id once, giving up after three failures
            try {
                AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                advertisingParams = Format.format("&advertising_id=%s&limit_ad_tracking=%s",
                        info.getId(), info.isLimitAdTrackingEnabled());
            } catch (Exception ex) {
                // On failure the URL is still built, just without advertising parameters.
                Log.mainLog.warn("%-e", ex);
                advertisingIdFailures += 1;
            }
        }

        if (advertisingParams != null) {
            url.append(advertisingParams);
        }
        // The return value is ignored because appendParams writes into this same builder.
        appendParams(url, params);

        return url.toString();
    }
}
