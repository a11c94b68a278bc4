package flipboard.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;

import flipboard.activities.LaunchActivity;
import flipboard.FlavorModule;
import flipboard.activities.FlipboardActivity;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLToast;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.io.NetworkManager;
import flipboard.json.JsonSerializationWrapper;
import flipboard.model.ChinaConfigFirstLaunch;
import flipboard.model.ConfigEdition;
import flipboard.model.ConfigFirstLaunch;
import flipboard.model.ConfigService;
import flipboard.model.ConfigServices;
import flipboard.model.ConfigSetting;
import flipboard.model.ContentDrawerListItem;
import flipboard.model.CrashInfo;
import flipboard.model.FeedItem;
import flipboard.model.FirstLaunchPublisherMagazines;
import flipboard.model.FirstLaunchTopicInfo;
import flipboard.model.FirstRunSection;
import flipboard.model.GiftOfFlipboardObject;
import flipboard.model.HasCommentaryItem;
import flipboard.model.UserInfo;
import flipboard.service.audio.FLAudioManager;
import flipboard.toolbox.Observable$Proxy;
import flipboard.toolbox.Observer;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.usage.FlipboardUsageManager;
import flipboard.util.ActivityUtil;
import flipboard.util.Download;
import flipboard.util.TouchInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.CookieJar;

/**
 * The app's single service object: the current user, the remote config files, the shared timer and
 * background thread, the database, and the flap requests it inherits. Created once by
 * FlipboardApplication; everyone else reaches it through {@link #instance}.
 */
public class FlipboardManager extends Flap {

    public enum RootScreenStyle {
        TAB,
        TOC
    }

    public static FlipboardManager instance;

    /**
     * Runs the flap requests and other background work that may block.
     */
    public static final Executor executor = Executors.newFixedThreadPool(4);

    /**
     * Delivers callbacks on the main thread.
     */
    public static final Executor callbackExecutor = command -> new Handler(Looper.getMainLooper()).post(command);

    // build flags; this is the plain store build
    public static boolean debugBuild;
    public static boolean isChina;
    public static boolean isKindle;
    public static boolean isNook;
    public static boolean isAmazonVersion;
    public static boolean isTablet;
    public static boolean lowMemoryDevice;
    public static boolean restrictedMode;
    public static boolean socialLoginDisabled;
    public static boolean ssoDisabled;
    public static boolean adsDisabled;
    public static boolean subscriptionsEnabled = true;
    public static boolean showComposeFirst;
    public static boolean skipEducation;
    public static boolean pauseWebViews;

    public boolean debugMode;
    public boolean developerMode;
    public boolean isInternalBuild;
    public boolean isBeta;
    public boolean isFlipster;
    public boolean debugLogging;
    public boolean debugMenuEnabled;
    public boolean bugReportingEnabled;
    public boolean requestLoggingEnabled = true;
    public boolean reportNonFatalErrors;
    public boolean topicMenuEnabled = true;
    public boolean pushToHomeScreenEnabled = true;
    public boolean optionsMenuEnabled = true;
    public boolean sourceMagazineLinksEnabled = true;
    public boolean pushNotificationsDisabled;
    public boolean forceWidgetUpdates;
    public boolean widgetUpdatesLocked;
    public boolean twitterLoginEnabled;
    public boolean showUserId;
    public String extraBuildInfo;
    public String appVersionOverride;
    public Object cachedVersionInfo;

    public final SharedPreferences sharedPreferences;
    public final String udid;
    public final String tuuid;
    public final String experimentSeed;
    public final String idiom;
    public String countryCode;
    public String launchSource;
    public String navFrom;

    public User user;
    public FlipboardActivity currentActivity;
    public TouchInfo currentTouch;
    public final CrashInfo crashInfo = new CrashInfo();

    // threads and timers
    public final Timer timer;
    public volatile Handler handler;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * Sections and account changes of the current user, sent as (this, message, argument).
     */
    public final Observable$Proxy<FlipboardManager, FlipboardManager$SectionsAndAccountMessage, Object> sectionsBus = new Observable$Proxy<>(this);
    private final FlipboardManager$23 userObserver = new FlipboardManager$23(this);

    // remote config files
    public final Map<String, RemoteWatchedFile> remoteFiles = new HashMap<>();
    public ConfigSetting configSettings;
    private ConfigSetting defaultConfig;
    public boolean configLoaded;
    public boolean configMaintenance;
    public ConfigServices configServices;
    public Map<String, ConfigService> servicesById = new ConcurrentHashMap<>();
    public List<ConfigService> readLaterServices = new ArrayList<>();
    public Map dynamicStrings;
    public List<String> trendingSearches;
    public boolean skipLocaleReload;
    public ChinaConfigFirstLaunch chinaConfigFirstLaunch;
    private ConfigFirstLaunch firstLaunchConfig;
    public ConfigEdition selectedEdition;
    public String apiClientKey;
    public String accessToken;
    public String refreshToken;
    public boolean checkVerification;

    // first run and account flows
    public Set<FirstRunSection> firstRunSections = new HashSet<>();
    public GiftOfFlipboardObject giftOfFlipboard;
    public boolean skipAccountCreation;
    public boolean pendingRedirect;
    public boolean reloginDialogShowing;
    public List<ContentDrawerListItem> savedContentDrawerItems;
    private ContentDrawerHandler contentDrawerHandler;
    private FLAudioManager audioManager;
    private PushServiceManager pushServiceManager;

    // mark-read queue
    public final Map<String, FeedItem> pendingReadItems = Collections.synchronizedMap(new LinkedHashMap<String, FeedItem>());
    public final AtomicBoolean markingRead = new AtomicBoolean();

    // UI resources
    public Typeface typeface = Typeface.DEFAULT;
    public Typeface boldTypeface = Typeface.DEFAULT_BOLD;
    public Typeface italicTypeface = Typeface.create(Typeface.DEFAULT, Typeface.ITALIC);
    public Typeface lightTypeface = Typeface.DEFAULT;
    public Typeface semiboldTypeface = Typeface.DEFAULT_BOLD;
    public Typeface regularTypeface = Typeface.SERIF;
    public Typeface titleTypeface = Typeface.DEFAULT_BOLD;
    public Typeface inputTypeface = Typeface.DEFAULT;
    public Typeface blendTypeface = Typeface.DEFAULT;
    private final Map<String, Typeface> assetTypefaces = new HashMap<>();
    public FLToast toast;
    public int addToCartCount;
    public int landscapeWidth;
    public int landscapeHeight;
    public int portraitWidth;
    public int portraitHeight;
    public int screenWidthInset;
    public int screenHeightInset;
    public boolean adIdUnavailable;
    public boolean networkPaused;

    private final FlipboardManager$33 database;

    /**
     * Refresh of the remote files and stale sections, and of the user state.
     */
    private static final long REFRESH_ALL_INTERVAL = 30 * 60 * 1000;
    private static final long REFRESH_USER_STATE_INTERVAL = 15 * 60 * 1000;
    /**
     * The mark-read queue is sent once it holds this many items, or when a caller flushes it.
     */
    private static final int MARK_READ_BATCH_SIZE = 10;

    public FlipboardManager(Context context) {
        super(context);
        instance = this;
        sharedPreferences = context.getSharedPreferences("flipboard_settings", Context.MODE_PRIVATE);
        udid = getOrCreateId("udid");
        tuuid = getOrCreateId("tuuid");
        experimentSeed = getOrCreateId("experiment_seed");
        isTablet = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        idiom = isTablet ? "tablet" : "phone";
        countryCode = context.getResources().getConfiguration().locale.getCountry().toLowerCase();
        accessToken = sharedPreferences.getString("api_access_token", null);
        refreshToken = sharedPreferences.getString("api_refresh_token", null);

        timer = new FlipboardManager$1(this, "FlipboardManager:timer");
        FlipboardManager$2 thread = new FlipboardManager$2(this, "FlipboardManager:background");
        thread.start();
        // the background handler exists once the thread runs its looper
        while (handler == null) {
            Thread.yield();
        }

        if (isChina) {
            new FlipboardManager$10(this).executeOnExecutor(executor);
        } else {
            new FlipboardManager$11(this, context.getAssets()).executeOnExecutor(executor);
        }
        titleTypeface = getTypeface("HelveticaNeueLTW1G-MdCn.otf");
        blendTypeface = getTypeface("HelveticaNeueLTW1G-Cn.otf");

        database = new FlipboardManager$33(this, context, "flipboard.db");
        new NetworkManager(context, CookieJar.NO_COOKIES);
        Download.init(context);
        UsageEvent.sharedUsageManager = FlipboardUsageManager.getInstance();
        NetworkManager.instance.addObserver(new FlipboardManager$3(this));
        // usage events kept while offline go out once the network is back
        NetworkManager.instance.addObserver((network, online, onWifi) -> {
            if (online) {
                UsageEvent.sharedUsageManager.networkBecameAvailable();
            }
        });

        getRemoteWatchedFile("config.json", new FlipboardManager$27(this));
        getRemoteWatchedFile("services.json", new FlipboardManager$28(this));
        getRemoteWatchedFile("dynamicStrings.json", new FlipboardManager$29(this));
        runInBackground("FlipboardManager:loadRemoteFiles", new FlipboardManager$5(this));

        pushServiceManager = FlavorModule.createPushServiceManager(context);
        setActiveUser(new User(sharedPreferences.getString("uid", "0")));
        user.addStateObserver(null);
        // config.json was read above, before there was a user to start
        if (configLoaded && isLoggedIn()) {
            onUserLoaded(user);
        }

        context.registerReceiver(new FlipboardManager$7(this), new IntentFilter(Intent.ACTION_LOCALE_CHANGED));
        timer.schedule(new FlipboardManager$4(this), REFRESH_ALL_INTERVAL, REFRESH_ALL_INTERVAL);
        timer.schedule(new FlipboardManager$34(this), REFRESH_USER_STATE_INTERVAL, REFRESH_USER_STATE_INTERVAL);
        runInBackground("FlipboardManager:appEnter", new FlipboardManager$35(this, launchSource));
    }

    private String getOrCreateId(String key) {
        String id = sharedPreferences.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sharedPreferences.edit().putString(key, id).apply();
        }
        return id;
    }

    /**
     * Throws when called before FlipboardApplication created the manager.
     */
    public static void checkInitialized() {
        if (instance == null) {
            throw new IllegalStateException("FlipboardManager used before it was created");
        }
    }

    public final Flap getFlap() {
        return this;
    }

    public static String getAppName() {
        return instance.context.getString(R.string.about_app_name);
    }

    /**
     * "3.4.6" gives 3004006, so later versions compare greater.
     */
    public static long versionNumber(String version) {
        long number = 0;
        String[] parts = version.split("[^0-9]+");
        for (int i = 0; i < 3; i++) {
            number *= 1000;
            if (i < parts.length && parts[i].length() > 0) {
                number += Long.parseLong(parts[i]);
            }
        }
        return number;
    }

    //-------------------------------------------------------------------------
    // threads
    //-------------------------------------------------------------------------

    public final boolean isOnUiThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Posts to the main thread; the runnable runs after the current work there.
     */
    public final void runOnUiThread(Runnable runnable) {
        uiHandler.post(runnable);
    }

    public final void postDelayed(long delayMillis, Runnable runnable) {
        uiHandler.postDelayed(runnable, delayMillis);
    }

    public final void removeCallbacks(Runnable runnable) {
        uiHandler.removeCallbacks(runnable);
    }

    /**
     * Runs after the main thread has drawn the frame now being prepared.
     */
    public final void runOnUiThreadAfterRender(String name, Runnable runnable) {
        uiHandler.post(() -> uiHandler.post(runnable));
    }

    /**
     * Runs on the background thread, one task after another. A task still running after 10 s is
     * reported.
     */
    public final void runInBackground(String name, Runnable runnable) {
        TrackedRunnable tracked = new TrackedRunnable(runnable);
        timer.schedule(new FlipboardManager$12(this, tracked, name), 10000);
        handler.post(tracked);
    }

    public final void runDatabaseTask(String table, DatabaseHandler task) {
        runDatabaseTask(table, true, task);
    }

    /**
     * Runs the task on the calling thread against the given table. Tasks are serialized, so one
     * task sees the rows another one wrote.
     */
    public final void runDatabaseTask(String table, boolean write, DatabaseHandler task) {
        synchronized (database) {
            SQLiteDatabase db = write ? database.getWritableDatabase() : database.getReadableDatabase();
            task.tableName = table;
            task.db = db;
            try {
                task.run();
            } catch (SQLException e) {
                log.error("database task on %s failed: %-E", table, e);
            } finally {
                if (task.cursor != null) {
                    task.cursor.close();
                    task.cursor = null;
                }
                task.db = null;
            }
        }
    }

    //-------------------------------------------------------------------------
    // remote config files
    //-------------------------------------------------------------------------

    /**
     * Returns the watched file for name (a bootstrap file name or an http URL), creating it on
     * first use. A given observer is added and, when the file already has data, told at once.
     */
    public final RemoteWatchedFile getRemoteWatchedFile(String name, RemoteWatchedFile.Observer observer) {
        RemoteWatchedFile file;
        synchronized (remoteFiles) {
            file = remoteFiles.get(name);
            if (file == null) {
                file = new RemoteWatchedFile(name);
                remoteFiles.put(name, file);
            }
        }
        if (observer != null) {
            file.observers.add(observer);
            if (file.ready) {
                byte[] data = file.readBytes();
                if (data != null) {
                    try {
                        observer.onFileLoaded(name, data, false);
                    } catch (IOException e) {
                        file.removeLocalCopy(e);
                    }
                }
            }
        }
        return file;
    }

    public static boolean isFlapStaticFile(String name) {
        return !name.startsWith("http");
    }

    /**
     * Part of the local file names of static files, so that another server or variant gets its own
     * copies.
     */
    public final String getCacheKeySuffix() {
        return Integer.toHexString(serverBaseUrl.hashCode()) + (isChina ? "-china" : "");
    }

    public final File getFilesDirectory() {
        File dir = new File(context.getFilesDir(), "flap");
        dir.mkdirs();
        return dir;
    }

    /**
     * Never null: before config.json has loaded, the defaults of ConfigSetting are returned.
     */
    public final ConfigSetting getConfig() {
        ConfigSetting config = configSettings;
        if (config == null) {
            if (defaultConfig == null) {
                defaultConfig = new ConfigSetting();
            }
            config = defaultConfig;
        }
        return config;
    }

    public final boolean hasConfigSettings() {
        return configSettings != null;
    }

    /**
     * Runs the task in the background once config.json has loaded.
     */
    public final void runWhenConfigLoaded(String name, Runnable runnable) {
        runInBackground(name, () -> {
            RemoteWatchedFile file = getRemoteWatchedFile("config.json", null);
            try {
                file.awaitReady();
            } catch (InterruptedException e) {
                log.warn("interrupted while waiting for config: %s", name);
            }
            runnable.run();
        });
    }

    public final void loadApiClients(Flap$TypedResultObserver observer) {
        getRemoteWatchedFile("apiClients.json", new FlipboardManager$31(this, deviceType, observer));
    }

    public final void requestApiToken(Flap$TypedResultObserver observer) {
        new Flap$APITokenRequest(this, user).fetchApiToken(apiClientKey, new FlipboardManager$26(this, observer));
    }

    public final void saveApiTokens() {
        sharedPreferences.edit()
                .putString("api_access_token", accessToken)
                .putString("api_refresh_token", refreshToken)
                .apply();
    }

    /**
     * Looks up a dynamic string; without one the key itself is returned.
     */
    public final String getString(String key) {
        Map strings = dynamicStrings;
        Object value = strings != null && key != null ? strings.get(key) : null;
        return value instanceof String ? (String) value : key;
    }

    /**
     * A config URL that starts with "/" is taken relative to the server.
     */
    public final String resolveUrl(String url) {
        if (url != null && url.startsWith("/")) {
            return serverBaseUrl + url;
        }
        return url;
    }

    /**
     * Same as Flap.normalizeLocale: the language, or zh-Hans / zh-Hant for Chinese.
     */
    public static String resolveLocale(String language, String locale) {
        return normalizeLocale(language, locale);
    }

    /**
     * Keeps the editions of the content guide and the one marked current.
     */
    public final void setEditions(List<ConfigEdition> editions) {
        if (editions != null) {
            for (ConfigEdition edition : editions) {
                if (edition.currentEdition) {
                    selectedEdition = edition;
                }
            }
        }
    }

    /**
     * Never null: an unknown service id gives a service with just that id.
     */
    public final ConfigService getConfigService(String serviceId) {
        ConfigService service = serviceId != null ? servicesById.get(serviceId) : null;
        if (service == null) {
            service = new ConfigService();
            service.id = serviceId;
        }
        return service;
    }

    public final boolean isService(String remoteId) {
        return remoteId != null && servicesById.containsKey(remoteId);
    }

    public final List<ConfigService> getConfigServices() {
        ConfigServices services = configServices;
        return services != null && services.services != null ? services.services : Collections.<ConfigService>emptyList();
    }

    /**
     * The services the current user has an account for, in services.json order.
     */
    public final List<ConfigService> getAccountServices() {
        List<ConfigService> result = new ArrayList<>();
        for (ConfigService service : getConfigServices()) {
            if (user.getAccountForService(service.id) != null) {
                result.add(service);
            }
        }
        return result;
    }

    /**
     * Drops the entries the app cannot use: those without an id.
     */
    public static List<ConfigService> filterServices(List<ConfigService> services) {
        List<ConfigService> result = new ArrayList<>();
        if (services != null) {
            for (ConfigService service : services) {
                if (service != null && service.id != null) {
                    result.add(service);
                }
            }
        }
        return result;
    }

    /**
     * Services other than flipboard need their own sign-in before their section can be shown.
     */
    public final boolean isLoginRequired(String service) {
        return isService(service) && !"flipboard".equals(service);
    }

    public final ConfigFirstLaunch getFirstLaunchConfig() {
        if (isChina && chinaConfigFirstLaunch != null) {
            return chinaConfigFirstLaunch;
        }
        if (firstLaunchConfig == null) {
            firstLaunchConfig = loadJson(context, "first_launch.json", ConfigFirstLaunch.class);
        }
        return firstLaunchConfig;
    }

    public final FirstLaunchTopicInfo getFirstLaunchTopicInfo() throws IOException {
        return readAsset(context, "first_launch_topics.json", FirstLaunchTopicInfo.class);
    }

    public final FirstLaunchPublisherMagazines getFirstLaunchPublisherMagazines() {
        return loadJson(context, "first_launch_publisher_magazines.json", FirstLaunchPublisherMagazines.class);
    }

    /**
     * Reads a JSON asset; null when it is missing or does not parse.
     */
    public static <T> T loadJson(Context context, String asset, Class<T> type) {
        try {
            return readAsset(context, asset, type);
        } catch (IOException e) {
            log.warn("cannot read asset %s: %s", asset, e);
            return null;
        }
    }

    private static <T> T readAsset(Context context, String asset, Class<T> type) throws IOException {
        InputStream in = context.getAssets().open(asset);
        try {
            return JsonSerializationWrapper.fromJsonStream(in, type);
        } finally {
            in.close();
        }
    }

    //-------------------------------------------------------------------------
    // start-up state, verification, maintenance
    //-------------------------------------------------------------------------

    public final boolean isFirstLaunch() {
        return !sharedPreferences.getBoolean("first_run_complete", false);
    }

    public final void setFirstRunComplete(boolean complete) {
        sharedPreferences.edit().putBoolean("first_run_complete", complete).apply();
    }

    /**
     * Drops what the first-run screens collected, once the TOC is built or given up.
     */
    public final void resetUserData() {
        firstRunSections.clear();
        giftOfFlipboard = null;
        skipAccountCreation = false;
    }

    public static boolean isVerified() {
        return instance.sharedPreferences.getBoolean("verified", false);
    }

    /**
     * The verify screen is opened once per config load.
     */
    public final void startVerification() {
        checkVerification = false;
    }

    /**
     * Config has loaded and the user is logged in: start what needs both.
     */
    public final void onUserLoaded(User loadedUser) {
        if (pushServiceManager != null && PushServiceManager.isPushAllowed(loadedUser) && pushServiceManager.isSupported(context)) {
            pushServiceManager.registerUser(loadedUser);
        }
        if (!sharedPreferences.getBoolean("has_uploaded_anymous_app_stats", false)) {
            runInBackground("FlipboardManager:uploadTopics", new FlipboardManager$36(this, false));
        }
    }

    /**
     * The server answered 418: tell the user it is down for maintenance.
     */
    public final void onServiceDownForMaintenance() {
        runOnUiThread(new FlipboardManager$20(this));
    }

    public static void notifyLoadFailure() {
        instance.runOnUiThread(() -> {
            FLToast failure = new FLToast(instance.context);
            failure.setText(R.string.load_error_message);
            failure.show();
        });
    }

    public final void showUpdatePrompt(Activity activity) {
        UsageEvent event = UsageEvent.create(UsageEvent.EventAction.viewed, UsageEvent.EventCategory.alert);
        event.set(UsageEvent.CommonEventData.type, "update_prompt");
        FLAlertDialogFragment dialog = new FLAlertDialogFragment();
        dialog.setTitle(R.string.update_prompt_title);
        dialog.message = activity.getString(R.string.update_prompt_message);
        dialog.setPositiveButton(R.string.update_prompt_button);
        dialog.setNegativeButton(R.string.dialog_cancel);
        dialog.listener = new FlipboardManager$38(this, activity, event);
        dialog.show(((FlipboardActivity) activity).getSupportFragmentManager(), "update_prompt");
    }

    //-------------------------------------------------------------------------
    // user and accounts
    //-------------------------------------------------------------------------

    public final boolean isLoggedIn() {
        return user != null && user.isLoggedIn();
    }

    /**
     * A user without an account browses in preview mode.
     */
    public final boolean isUserPreview() {
        return !isLoggedIn();
    }

    public final boolean hasGift() {
        return giftOfFlipboard != null;
    }

    /**
     * True while a relogin is on its way; the screens ignore other account actions meanwhile.
     */
    public final boolean isAccountActionBlocked() {
        return reloginDialogShowing;
    }

    /**
     * True while the relogin dialog is up; taps on content are ignored meanwhile.
     */
    public final boolean isBusy() {
        return reloginDialogShowing;
    }

    public final void setActiveUser(User newUser) {
        User oldUser = user;
        if (oldUser != newUser) {
            if (oldUser != null) {
                oldUser.removeObserver(userObserver);
                cancelUpdateRequests(oldUser);
            }
            user = newUser;
            newUser.addObserver(userObserver);
        }
        saveUser(newUser);
    }

    /**
     * The uid is kept so the same user is loaded at the next start.
     */
    public final void saveUser(User savedUser) {
        if (savedUser == user) {
            sharedPreferences.edit().putString("uid", savedUser.uid).apply();
        }
    }

    public final void notifyUserChanged(User changedUser) {
        saveUser(changedUser);
    }

    public final void onUserLoggedIn() {
        setFirstRunComplete(true);
        if (configLoaded) {
            onUserLoaded(user);
        }
        user.fetchUserInfo(null);
    }

    public final void login(String usernameOrEmail, String password, boolean forgetCurrentAccount, Observer observer) {
        new Flap$LoginRequest(this, user).login(usernameOrEmail, password, forgetCurrentAccount, new FlipboardManager$17(this, observer));
    }

    public final void createAccount(String password, String email, String realName, String image, String from, Observer observer) {
        createAccount(user, password, email, realName, image, from, new FlipboardManager$15(this, observer));
    }

    /**
     * Takes over the user of a finished sign-in, then tells the observer (info, null, true).
     */
    public final void processUserInfo(UserInfo info, Observer observer) {
        String uid = String.valueOf(info.userid);
        if (user == null || !uid.equals(user.uid)) {
            User newUser = new User(uid);
            setActiveUser(newUser);
            newUser.addStateObserver(null);
        }
        user.updateAccounts(info.myServices, info.myReadLaterServices);
        user.setMagazines(info.magazines);
        sectionsBus.notifyObservers(FlipboardManager$SectionsAndAccountMessage.FLIPBOARD_ACCOUNT_LOGGED_IN, user);
        observer.onNotify(info, null, Boolean.TRUE);
    }

    /**
     * Adds the account of a finished service sign-in, then tells the observer (this, the user's
     * section of that service or null, info).
     */
    public final void addServiceAccount(String service, UserInfo info, String navFrom, Observer observer) {
        if (!user.hasUid() && info.userid > 0) {
            setActiveUser(new User(String.valueOf(info.userid)));
        }
        user.updateAccounts(info.myServices, info.myReadLaterServices);
        UsageEvent.create(UsageEvent.EventAction.enter, UsageEvent.EventCategory.app)
                .set(UsageEvent.CommonEventData.target_id, service)
                .set(UsageEvent.CommonEventData.nav_from, navFrom)
                .submit();
        Section serviceSection = null;
        for (Section section : user.sections) {
            if (service.equals(section.getService())) {
                serviceSection = section;
                break;
            }
        }
        observer.onNotify(this, serviceSection, info);
    }

    /**
     * Removes the account of one service, on the server and then locally.
     */
    public final void signOutOfService(String serviceId) {
        Flap$LogoutRequest request = new Flap$LogoutRequest(this, user);
        request.service = serviceId;
        request.observer = new RemoveServiceObserver(user, serviceId);
        request.execute();
    }

    /**
     * Signs the flipboard user out: the local data of the user goes, an anonymous user takes its
     * place and the app starts over from the given activity, if any.
     */
    public final void signOut(FlipboardActivity activity) {
        User oldUser = user;
        if (pushServiceManager != null) {
            pushServiceManager.unregisterUser(oldUser);
        }
        setActiveUser(new User("0"));
        runInBackground("FlipboardManager:signOut", () -> {
            for (String table : new String[]{"magazines", "accounts", "sections", "userstate"}) {
                runDatabaseTask(table, true, new FlipboardManager$24(this, oldUser));
            }
        });
        runInBackground("FlipboardManager:deleteCookies", new FlipboardManager$6(this));
        resetUserData();
        setFirstRunComplete(false);
        if (activity != null) {
            Intent intent = LaunchActivity.createIntent((Context) activity);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
            activity.finish();
        }
    }

    /**
     * Shows the notice of a service after its sign-in, when dynamicStrings has one that was not
     * shown yet. Returns false when nothing was shown.
     */
    public final boolean showServiceNoticeIfNeeded(Activity activity, String service, boolean force, flipboard.gui.dialog.FLDialogAdapter listener) {
        String key = service + "_login_notice";
        String notice = getString(key);
        String shownKey = "shown_" + key;
        if (notice.equals(key) || (!force && sharedPreferences.getBoolean(shownKey, false)) || !(activity instanceof FlipboardActivity)) {
            return false;
        }
        sharedPreferences.edit().putBoolean(shownKey, true).apply();
        FLAlertDialogFragment dialog = new FLAlertDialogFragment();
        dialog.message = notice;
        dialog.setPositiveButton(R.string.generic_ok);
        dialog.listener = listener;
        dialog.show(((FlipboardActivity) activity).getSupportFragmentManager(), "service_notice");
        return true;
    }

    public final void refreshUser(User refreshedUser) {
        refreshedUser.fetchUserInfo(null);
    }

    /**
     * Uploads the pending state of the user, or else fetches the latest one.
     */
    public final void syncUser(User syncedUser) {
        if (syncedUser.pendingState != null) {
            syncedUser.scheduleSync(0);
        } else {
            syncedUser.addStateObserver(null);
        }
    }

    public final void uploadImage(byte[] data, String mimeType, Flap$TypedResultObserver<Map<String, Object>> observer) {
        new Flap$UploadAvatarRequest(this, user).uploadImage(data, mimeType, observer);
    }

    public final void reserveUrl(Flap$TypedResultObserver<Map<String, Object>> observer) {
        new Flap$ReserveUrlRequest(this, user).reserveUrl(observer);
    }

    public final void addContributor(User owner, String magazineTarget, String name, Flap$TypedResultObserver<Map<String, Object>> observer) {
        String url = buildUrl("/v1/curator/addContributor", owner, "target", magazineTarget, "contributorname", name);
        executor.execute(() -> performRequest(observer, url));
    }

    //-------------------------------------------------------------------------
    // sections and items
    //-------------------------------------------------------------------------

    public final boolean isSectionPresent(String remoteId) {
        return user.findSection(remoteId) != null;
    }

    public final ContentDrawerHandler getContentDrawerHandler() {
        if (contentDrawerHandler == null) {
            contentDrawerHandler = new ContentDrawerHandler(context);
        }
        return contentDrawerHandler;
    }

    public final FLAudioManager getAudioManager() {
        if (audioManager == null) {
            audioManager = new FLAudioManager(context);
        }
        return audioManager;
    }

    /**
     * Refreshing waits while the server is down for maintenance.
     */
    public final boolean isRefreshBlocked() {
        return configMaintenance;
    }

    /**
     * Fetches the remote files that are due and the user's sections that need it.
     */
    public final void refreshAll() {
        List<RemoteWatchedFile> files;
        synchronized (remoteFiles) {
            files = new ArrayList<>(remoteFiles.values());
        }
        for (RemoteWatchedFile file : files) {
            file.maybeFetch(false);
        }
        if (user != null) {
            user.refreshSections(false);
        }
    }

    /**
     * Sends one update request for the user's sections that need a refresh (all of them when
     * forced).
     */
    public final void refreshStaleSections(boolean force) {
        if (user == null || isOffline() || isRefreshBlocked()) {
            return;
        }
        List<Section> stale = new ArrayList<>();
        for (Section section : user.sections) {
            if (force || section.needsRefresh) {
                stale.add(section);
            }
        }
        fetchSectionUpdates(user, stale);
    }

    /**
     * Sends one update request for the sections on behalf of their user, who may not be the active one yet (a
     * new user's sections are added while it is being signed in).
     */
    public final void fetchSectionUpdates(User user, List<Section> sections) {
        if (sections.isEmpty() || isOffline()) {
            return;
        }
        Flap$UpdateRequest request = updateRequest(user, true);
        boolean queued = false;
        for (Section section : sections) {
            if (request.queueSection(section)) {
                section.needsRefresh = false;
                queued = true;
            }
        }
        if (queued) {
            request.execute();
        } else {
            cancelUpdateRequests(user);
        }
    }

    /**
     * Loads the images of the items ahead of time, when the network allows it.
     */
    public final void prefetch(List<FeedItem> items) {
        if (isOffline() || NetworkManager.instance.isDataRestricted()) {
            return;
        }
        for (FeedItem item : items) {
            if (item != null && item.getImageUrl() != null) {
                flipboard.util.Load.createLoader(context).load(item.getImageUrl()).prefetch();
            }
        }
    }

    /**
     * Queues the item as read; a null item, or a full queue, sends the queue to the server.
     */
    public final void markItemRead(Section section, FeedItem item) {
        if (item != null && item.id != null) {
            pendingReadItems.put(item.id, item);
            if (pendingReadItems.size() < MARK_READ_BATCH_SIZE) {
                return;
            }
        }
        if (section == null || pendingReadItems.isEmpty() || !markingRead.compareAndSet(false, true)) {
            return;
        }
        List<FeedItem> items;
        synchronized (pendingReadItems) {
            items = new ArrayList<>(pendingReadItems.values());
        }
        new Flap$ReadRequest(this, user).markRead(section.getRemoteId(), section.getService(), items, new FlipboardManager$37(this, items, section));
    }

    /**
     * The new notification items have been seen.
     */
    public static void processNotifications(Section section, List<FeedItem> items) {
        for (FeedItem item : items) {
            instance.markItemRead(section, item);
        }
        instance.markItemRead(section, null);
    }

    /**
     * Fetches the commentary of the items and applies it to them.
     */
    public final void requestCommentary(List<FeedItem> items, Flap$CommentaryObserver observer) {
        Map<String, HasCommentaryItem> itemMap = new HashMap<>();
        List<String> ids = new ArrayList<>();
        for (FeedItem item : items) {
            String id = item.getActivityId();
            if (id != null) {
                itemMap.put(id, item);
                ids.add(id);
            }
        }
        fetchCommentary(user, ids, new FlipboardManager$13(this, observer, itemMap, System.currentTimeMillis()));
    }

    public final void fetchSectionMetrics(List<String> ids, Flap$CommentaryObserver observer) {
        new Flap$ActivityRequest(this, user).fetchActivity(ids, observer);
    }

    //-------------------------------------------------------------------------
    // network
    //-------------------------------------------------------------------------

    public static boolean isOffline() {
        return NetworkManager.instance == null || !NetworkManager.instance.isOnline();
    }

    /**
     * Keeps the last API URLs for crash reports.
     */
    public final void trackNetworkUrl(String url) {
        List<String> urls = crashInfo.networkRequestUrls;
        synchronized (urls) {
            urls.add(url);
            if (urls.size() > 20) {
                urls.remove(0);
            }
        }
    }

    //-------------------------------------------------------------------------
    // build dependent behaviour
    //-------------------------------------------------------------------------

    public static FlipboardManager.RootScreenStyle getRootScreenStyle() {
        return FlipboardApplication.instance.isPhoneMode() ? RootScreenStyle.TAB : RootScreenStyle.TOC;
    }

    public final boolean shouldShowTopicPicker() {
        return !FlipboardApplication.instance.tvMode;
    }

    public final boolean isSocialRestricted() {
        return restrictedMode;
    }

    public final boolean isReadOnly() {
        return restrictedMode;
    }

    public final boolean isPageboxDisabled() {
        return restrictedMode;
    }

    public static boolean isAvatarClickDisabled() {
        return restrictedMode;
    }

    public static boolean isSharingDisabled() {
        return restrictedMode;
    }

    public static boolean isLinkSharingDisabled() {
        return restrictedMode;
    }

    public static boolean isFeedlyDisabled() {
        return isChina;
    }

    //-------------------------------------------------------------------------
    // UI resources
    //-------------------------------------------------------------------------

    /**
     * "normal" and "bold" pick the app's faces; any other name is a font file in assets/fonts.
     */
    public final Typeface getTypeface(String name) {
        if (name == null || name.equals("normal")) {
            return typeface;
        } else if (name.equals("bold")) {
            return boldTypeface;
        }
        synchronized (assetTypefaces) {
            Typeface face = assetTypefaces.get(name);
            if (face == null) {
                try {
                    face = Typeface.createFromAsset(context.getAssets(), "fonts/" + name);
                } catch (RuntimeException e) {
                    log.warn("no font %s", name);
                    face = typeface;
                }
                assetTypefaces.put(name, face);
            }
            return face;
        }
    }

    /**
     * Keeps the content size of each orientation; the ads are sized from it.
     */
    public final void updateScreenSize(int width, int height, Context viewContext) {
        int screenWidth = viewContext.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = viewContext.getResources().getDisplayMetrics().heightPixels;
        screenWidthInset = screenWidth - width;
        screenHeightInset = screenHeight - height;
        if (viewContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscapeWidth = width;
            landscapeHeight = height;
        } else {
            portraitWidth = width;
            portraitHeight = height;
        }
    }

    public final void addObserver(Observer<FlipboardManager, FlipboardManager$SectionsAndAccountMessage, Object> observer) {
        sectionsBus.addObserver(observer);
    }

    public final void removeObserver(Observer<FlipboardManager, FlipboardManager$SectionsAndAccountMessage, Object> observer) {
        sectionsBus.removeObserver(observer);
    }

    /**
     * Drops the account of a service once the server has removed it.
     */
    static class RemoveServiceObserver implements Flap$TypedResultObserver<Map<String, Object>> {
        final User user;
        final String service;

        RemoveServiceObserver(User user, String service) {
            this.user = user;
            this.service = service;
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            Account account = user.getAccountForService(service);
            if (account != null) {
                user.saveAccounts(Collections.singletonList(account));
            }
        }

        @Override
        public void onFailure(String message) {
            log.warn("removing service %s failed: %s", service, message);
        }
    }
}
