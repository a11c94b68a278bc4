/*
 * Android Application subclass that does process-wide startup while holding a shared lock. At
 * startup it migrates and reads settings, applies locale, font-scale and density adjustments, and
 * chooses tv or phone mode. It also creates the FlipboardManager, wires up crash reporters, grades
 * device capability and loads section page templates filtered to the screen size. Other threads
 * call waitForInit to block until onCreate releases that lock. The remaining methods serve the
 * rest of the app from the state onCreate leaves behind: cached user-agent and system-info
 * strings, mode checks, template lookup and flip parameters.
 */
package flipboard.app;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.StatFs;
import android.os.SystemClock;
import android.support.v4.content.res.ResourcesCompat;
import android.util.DisplayMetrics;
import android.webkit.WebView;

import com.bugsnag.android.Bugsnag;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.facebook.FacebookSdk;
import com.flipboard.goldengate.JavaScriptBridge;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;

import flipboard.activities.FLPreferenceFragment;
import flipboard.activities.FlipboardActivity;
import flipboard.app.flipping.FlipTransitionViews;
import flipboard.app.flipping.FlipUtil;
import flipboard.app.flipping.ViewScreenshotCreator;
import flipboard.io.NetworkManager;
import flipboard.json.JsonSerializationWrapper;
import flipboard.model.SectionPageTemplate;
import flipboard.model.TocSection;
import flipboard.model.UserState;
import flipboard.service.FlipboardManager;
import flipboard.toolbox.AndroidUtil;
import flipboard.toolbox.AppStateHelper;
import flipboard.toolbox.JavaUtil;
import flipboard.toolbox.helpers.StethoHelper;
import flipboard.util.FixSamsungCrashFactory;

import io.fabric.sdk.android.Fabric;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import rx.plugins.RxJavaPlugins;

public class FlipboardApplication extends Application {
    /**
     * Set in the constructor, so it is non-null before onCreate runs. Static helpers and
     * checkForLeaks dereference it without a check.
     */
    public static FlipboardApplication instance;

    public static boolean appStarted;

    public List<SectionPageTemplate> sectionPageTemplates;
    public List<SectionPageTemplate> matchingTemplates;
    private FlipboardManager flipboardManager;
    /**
     * Cached MemTotal figure for getSystemInfo. -1 means not read yet; 0 means /proc/meminfo had
     * no parsable MemTotal entry.
     */
    private long memTotalKb = -1;
    public String userAgent;
    public int screenWidth, screenHeight;
    /**
     * Filled lazily by getScreenDiagonal; 0 means not yet computed.
     */
    private float screenDiagonal;
    /**
     * Cleared by onCreate when the device fails the CPU, screen-size or heap check.
     */
    public boolean deviceCapable = true;
    /**
     * Stays 0 until isAfterBuildTime resolves it from the parsed build time or from the fixed
     * fallback.
     */
    private long buildTimeMillis;
    public RefWatcher refWatcher;

    /**
     * Monitor held for the whole of onCreate and also used by waitForInit, so other threads can
     * block until initialization finishes.
     */
    public static final Object lock = new Object();
    /**
     * Set near the end of onCreate. The Bugsnag hook reads it to downgrade reports raised before
     * then.
     */
    boolean started;
    public long startupDuration;
    public FixSamsungCrashFactory samsungCrashFactory;
    /**
     * True for the tv/tablet layout, false for phone. onCreate decides it through the density fix
     * or readAppMode.
     */
    public boolean tvMode;

    /**
     * Legacy int-valued preference keys that upgradePreferences converts to string-valued
     * replacements. upgradePreferences shrinks this static set with retainAll to the keys it finds
     * stored.
     */
    private static final Set<String> upgradableSettingKeys = new HashSet<>(Arrays.asList(
            "application_mode",
            "font_size",
            "flip_orientation",
            "text_override_mode"
    ));

    static {
        AndroidUtil.debugEnabled = false;
        // register the schedulers hook, failing if another one is already set
        RxJavaPlugins plugins = RxJavaPlugins.getInstance();
        FlipboardApplication$1 hook = new FlipboardApplication$1();
        // Only one hook can be registered; a second registration throws, which fails class
        // initialization.
        plugins.registerSchedulersHook(hook);
        // Runs once when the class loads, ahead of the JSON parsing that loadSectionLayouts does
        // in onCreate.
        JsonSerializationWrapper.initGson(TocSection.class, UserState.Data.class, UserState.MutedAuthor.class);
    }

    public FlipboardApplication() {
        instance = this;
    }

    /**
     * Steps are ordered by dependency. Settings are migrated and the mode read before
     * applyRtlLocale, which checks tvMode. The manager exists before the Bugsnag hook and the
     * version checks that use FlipboardManager.instance. started is set near the end so the crash
     * hook can tell startup reports apart.
     */
    @Override
    public void onCreate() {
        // Make sure no other threads can access or init FlipboardManager
        synchronized (lock) {
            // Start point of the interval later stored in startupDuration.
            long appCreateTime = SystemClock.elapsedRealtime();
            super.onCreate();
            registerActivityLifecycleCallbacks(AppStateHelper.getInstance());
            // only reads the build configuration's Stetho helper
            StethoHelper stethoHelper = BuildConfig.STETHO_HELPER;

            FacebookSdk.sdkInitialize(this);
            Bugsnag.init(this, "YOUR_BUGSNAG_API_KEY");
            SharedPreferences sharedPreferences = getSharedPreferences("flipboard_settings", MODE_PRIVATE);

            sharedPreferences.edit().remove(null).apply();

            // A key such as pref_key_log_net names logger net by the text after the prefix, and
            // the stored boolean enables or disables that logger.
            for (String key : sharedPreferences.getAll().keySet()) {
                // Update any loggers with saved enable values
                final String LOGGER_KEY_PREFIX = "pref_key_log_";
                if (key.contains(LOGGER_KEY_PREFIX)) {
                    String coreLoggerId = key.substring(LOGGER_KEY_PREFIX.length());
                    boolean enabled = sharedPreferences.getBoolean(key, false);
                    flipboard.util.Log.getLogger(coreLoggerId).setEnabled(enabled);
                }
            }

            // Installed only when the preference was set at launch. Otherwise refWatcher stays
            // null and checkForLeaks does nothing.
            if (sharedPreferences.getBoolean("pref_key_enable_leak_canary", false)) {
                refWatcher = LeakCanary.install(this);
            }
            if (!sharedPreferences.contains("installed_version")) {
                // store check without effect in this build
                "store".equals("internal");
            }

            final Configuration sysConfig = getResources().getConfiguration();
            // Must run before the mode decision, because a true result forces tv mode further
            // down.
            boolean amazonFixed = fixAmazonDensity(sysConfig);

            String localeOverride = sharedPreferences.getString("locale_override", null);
            if (localeOverride != null) {
                flipboard.util.Log.mainLog.warn("overriding locale: %s", localeOverride);
                String lang, country;
                // pt_BR splits into language pt and country BR. A bare de becomes language de with
                // country DE, and the variable is rewritten to de_DE.
                int i = localeOverride.indexOf('_');
                if (i >= 0) {
                    lang = localeOverride.substring(0, i);
                    country = localeOverride.substring(i + 1);
                } else {
                    lang = localeOverride;
                    country = localeOverride.toUpperCase();
                    localeOverride = localeOverride + "_" + country;
                }
                final Locale locale = new Locale(lang, country);
                // Both the JVM default locale and the base context resources are updated, so
                // formatting code and resource lookups both see the override.
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
            }

            sharedPreferences.edit().putInt("analytics_tracker", 0).apply();

            // Devices matched by fixAmazonDensity go straight to tv mode without consulting
            // preferences.
            if (amazonFixed) {
                tvMode = true;
            } else {
                // Runs before upgradePreferences. On the first launch after migration the legacy
                // application_mode int is therefore still present and is read directly.
                readAppMode(sharedPreferences);
            }

    		// Later reads such as applyFontScale and isPortraitFlipAllowed use the string keys
    		// this migration writes.
    		upgradePreferences(sharedPreferences);

            // Depends on tvMode, so it must follow the mode decision above.
            applyRtlLocale();

            // Reuses a manager already created in this process rather than constructing a second
            // one.
            flipboardManager = FlipboardManager.instance != null ? FlipboardManager.instance : new FlipboardManager(this);

            final String appVersion = FlipboardManager.instance.getAppVersion();
            final String versionName = getAppVersion();
            final String systemInfo = getSystemInfo();

            Bugsnag.setAppVersion(appVersion);
            Bugsnag.setReleaseStage("production");

            // The hook reads FlipboardManager.instance on every report, so it is registered only
            // after the manager exists.
            Bugsnag.beforeNotify(new FlipboardApplication$3(this));

            Bugsnag.addToTab("meta", "version", appVersion);
            Bugsnag.addToTab("meta", "versionName", versionName);
            Bugsnag.addToTab("meta", "systemInfo", systemInfo);

            if (FlipboardManager.isChina) {
                // set initial locale to zh_CN if building for China
                sharedPreferences.edit().putString("content_guide_locale", "zh_CN").apply();
            }

            if ("store".equals("play-beta")) {
                flipboardManager.sharedPreferences.edit().putBoolean("was_ever_external_beta", true).apply();
            }
            // Only single-core devices are speed-checked. A max frequency of 780000 or less,
            // logged as 780 MHz, marks the device incapable. An unreadable file yields unknown,
            // parseLong throws, and the check is skipped with a warning.
            if (!new File("/sys/devices/system/cpu/cpu1").exists()) {
                try {
                    long speed = Long.parseLong(readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));
                    if (speed <= 780000) {
                        flipboard.util.Log.mainLog.warn("processor too slow %dMhz", speed / 1000L);
                        deviceCapable = false;
                    }
                } catch (NumberFormatException e) {
                    flipboard.util.Log.mainLog.warn("Exception in cpu speed check %s", e);
                }
            }
            // Only the small screen-layout bucket marks the device incapable.
            switch (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
                case Configuration.SCREENLAYOUT_SIZE_SMALL:
                    flipboard.util.Log.mainLog.warn("screen size too small");
                    deviceCapable = false;
                    break;
            }

            // The threshold is 33554432 bytes; a 24 MiB heap would log 24 mB and fail.
            if (Runtime.getRuntime().maxMemory() < 1024 * 1024 * 32) {
                flipboard.util.Log.mainLog.warn("heap size too small: %d mB", Runtime.getRuntime().maxMemory() / 1048576);
                deviceCapable = false;
            }
            applyFontScale();

            // 0 is the unset default, so the first launch time is written only once.
            if (FlipboardManager.instance.sharedPreferences.getLong("firstLaunchTime", 0) == 0) {
                FlipboardManager.instance.sharedPreferences.edit().putLong("firstLaunchTime", System.currentTimeMillis()).apply();
            }

            DisplayMetrics metrics = getResources().getDisplayMetrics();
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;

            // A change of version name resets the per-version launch count to 1.
            String lastLaunchedVersion = FlipboardManager.instance.sharedPreferences.getString("lastLaunchedVersion", null);
            if (!getVersionName().equals(lastLaunchedVersion)) {
                FlipboardManager.instance.sharedPreferences.edit()
                        .putString("lastLaunchedVersion", getVersionName())
                        .putInt("currentVersionLaunchCount", 1)
                        .apply();
                // remove the stored app_version_value if we've upgraded beyond it
                if (FlipboardManager.versionNumber(getVersionName()) > FlipboardManager.versionNumber(FlipboardManager.instance.sharedPreferences.getString("app_version_value", FLPreferenceFragment.appVersion))) {
                    // A debug app-version override is dropped once the installed version number
                    // exceeds it, and the manager's cached override is cleared to match.
                    FlipboardManager.instance.sharedPreferences.edit().remove("app_version_value").apply();
                    FlipboardManager.instance.appVersionOverride = null;
                }
            }

            String lastLaunchedMinorVersion = FlipboardManager.instance.sharedPreferences.getString("lastLaunchedMinorVersion", null);
            // A new full version-and-build string resets the update alert counter and records that
            // string.
            if (!"3.4.6.2892".equals(lastLaunchedMinorVersion)) {
                FlipboardManager.instance.sharedPreferences.edit()
                        .putInt("update_alert_count", 0)
                        .putString("lastLaunchedMinorVersion", "3.4.6.2892")
                        .apply();
            }

            // Uses the display metrics, which fixAmazonDensity may have altered above. It throws
            // if the layout asset can't be read, which aborts startup.
            loadSectionLayouts();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    // Must run before any WebView is created. An exception is printed and startup
                    // continues.
                    WebView.enableSlowWholeDocumentDraw();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (FlipboardManager.instance.debugMode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
            // Wakes threads waiting in waitForInit. They can resume only after this synchronized
            // block exits, once the setup below is done.
            lock.notifyAll();

            JavaScriptBridge.setJsonSerializer(new FlipboardApplication$4(this));

            FlipUtil.addObserver(new FlipboardApplication$5(this));
            // Covers everything from super.onCreate up to this point; the Crashlytics setup below
            // is not counted.
            startupDuration = SystemClock.elapsedRealtime() - appCreateTime;

            // Initialize Crashlytics
            CrashlyticsCore core = new CrashlyticsCore();

            Fabric.with(this,
                    new Crashlytics.Builder().core(core).build(),
                    new Crashlytics());

            started = true;
            // Installed after started is set; the handler clears Load's memory and reports at INFO
            // severity.
            ViewScreenshotCreator.outOfMemoryHandler = new FlipboardApplication$6(this);
        }
    }

    /**
     * Reapplies the font scale, density fix and tv-mode locale override on every configuration
     * change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyFontScale();
        // The return value is ignored, so tvMode is not re-evaluated here. Because this runs after
        // applyFontScale, on a matched device the density fix replaces the font-scaled
        // scaledDensity.
        fixAmazonDensity(newConfig);
        applyRtlLocale();
    }

    public final void applyFontScale() {
        // pref_font_size holds a percentage string, and non-numeric text throws
        // NumberFormatException.
        float fontScale = Integer.parseInt(getSharedPreferences("flipboard_settings", 0).getString("pref_font_size", "100")) / (float) 100;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Rounded to the nearest eighth. For size 115 at density 2.0, 1.15*2*8 = 18.4 rounds to
        // 18, giving scaledDensity 2.25. The shared DisplayMetrics is changed in place.
        metrics.scaledDensity = Math.round(fontScale * metrics.density * 8) / 8f;
    }

    /**
     * Built on the first call and cached in userAgent: app version, build number and the manager's
     * version, plus ", china" for that build. Later changes to the debug version override don't
     * alter the cached string.
     */
    public final String getUserAgent() {
        String ua;
        if (userAgent == null) {
            ua = getAppVersion() + "/" + getBuildNumber() + "," + FlipboardManager.instance.getAppVersion();
        } else {
            return userAgent;
        }
        if (FlipboardManager.isChina) {
            ua += ", china";
        }
        userAgent = ua;
        return ua;
    }

    public static String getAppVersion() {
        // In debug mode a stored app_version_value override wins, falling back to
        // FLPreferenceFragment.appVersion. Otherwise the fixed version name is returned.
        return FlipboardManager.instance.debugMode ? FlipboardManager.instance.sharedPreferences.getString("app_version_value", FLPreferenceFragment.appVersion) : getVersionName();
    }

    public static String getVersionName() {
        return "3.4.6";
    }

    public static int getBuildNumber() {
        return 2892;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE + "/" + Build.VERSION.SDK_INT;
    }

    public static String getDeviceModel() {
        return Build.MANUFACTURER + "," + Build.MODEL;
    }

    public final String getSystemInfo() {
        // Total and used size of the /data partition are computed from block counts times block
        // size.
        StatFs dataDir = new StatFs("/data");
        long sizeOfBlock = dataDir.getBlockSize();
        long totalBlocks = dataDir.getBlockCount();
        long totalSize = sizeOfBlock * totalBlocks;
        long availBlocks = dataDir.getFreeBlocks();
        long usedSize = totalSize - (availBlocks * sizeOfBlock);
        Runtime r = Runtime.getRuntime();

        StringBuilder info = new StringBuilder();
        info.append("cpus=").append(r.availableProcessors());
        // The mem value is heap in use over the heap limit.
        info.append(",mem=").append(JavaUtil.formatSize(r.totalMemory() - r.freeMemory())).append("/").append(JavaUtil.formatSize(r.maxMemory()));
        info.append(",disk=").append(JavaUtil.formatSize(usedSize)).append("/").append(JavaUtil.formatSize(totalSize));

        // Each frequency is the first line of its sysfs file, or unknown when that file can't be
        // opened.
        info.append(",cpufreq(min,max,cur)=");
        info.append(readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq")).append(",");
        info.append(readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq")).append(",");
        info.append(readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq"));

        info.append(",MemTotal=");
        // Computed once. Stripping spaces and lowercasing turns "MemTotal:  2048000 kB" into
        // "memtotal:2048000kb". The digits after the 9-character label are parsed and multiplied
        // by 1024; if either marker is missing, 0 is cached.
        if (memTotalKb < 0) {
            String memInfo = readFirstLine("/proc/meminfo");
            memInfo = memInfo.replaceAll(" ", "").toLowerCase();
            int start = memInfo.indexOf("memtotal:"), end = memInfo.indexOf("kb");
            if (start >= 0 && end >= 0) {
                memTotalKb = Long.parseLong(memInfo.substring(start + 9, end)) * 1024;
            } else {
                memTotalKb = 0;
            }
        }
        info.append(memTotalKb);

        return info.toString();
    }

    /**
     * Returns unknown when the file can't be opened or read, and null when it opens but is empty.
     */
    private static String readFirstLine(String file) {
        String line = "unknown";
        try {
            FileReader fileReader = new FileReader(file);
            BufferedReader reader = new BufferedReader(fileReader);
            line = reader.readLine();
            reader.close();
            fileReader.close();
        } catch (Exception e) {}
        return line;
    }

    public final String getScreenInfo() {
        DisplayMetrics dm = getResources().getDisplayMetrics();

        // Computed fresh on each call, unlike the cached value from getScreenDiagonal.
        float diagonal = computeDiagonalInches(dm);

        String screenSize;
        switch (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                screenSize = "small";
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                screenSize = "normal";
                break;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                screenSize = "large";
                break;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                screenSize = "xlarge";
                break;
            default:
                // An unrecognised size bucket is reported as its raw masked number.
                screenSize = String.valueOf(getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
                break;
        }

        String dpiString;
        switch (dm.densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                dpiString = "low";
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                dpiString = "medium";
                break;
            case DisplayMetrics.DENSITY_HIGH:
                dpiString = "high";
                break;
            case DisplayMetrics.DENSITY_TV:
                dpiString = "tv";
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                dpiString = "xhigh";
                break;
            default:
                // A density outside the named buckets prints as its dpi number.
                dpiString = String.valueOf(dm.densityDpi);
                break;
        }

        // The density key appears twice: first as the bucket name, then as the scale factor.
        return "size=" + screenSize + "," + diagonal + ","
                + dm.widthPixels + "x" + dm.heightPixels + ","
                + "density=" + dpiString + ","
                + dm.xdpi + "x" + dm.ydpi + ","
                + "densityDpi=" + dm.densityDpi + ","
                + "density=" + dm.density + ","
                + "scaledDensity=" + dm.scaledDensity;
    }

    public final float getScreenDiagonal() {
        if (screenDiagonal == 0) {
            screenDiagonal = computeDiagonalInches(getResources().getDisplayMetrics());
        }
        return screenDiagonal;
    }

    /**
     * Physical inches per axis are pixels over dpi, combined by Pythagoras. 1080x1920 at 480 dpi
     * each way gives 2.25 and 4.0, so the diagonal is sqrt(21.0625) ≈ 4.59.
     */
    private static float computeDiagonalInches(DisplayMetrics dm) {
        float dx = dm.widthPixels / dm.xdpi;
        float dy = dm.heightPixels / dm.ydpi;
        return (float) Math.sqrt(dx*dx + dy*dy);
    }

    public static int getLaunchCount() {
        // Returns 1 when the launchCount preference is absent.
        return FlipboardManager.instance.sharedPreferences.getInt("launchCount", 1);
    }

    /**
     * Synchronized so the lazy resolution of buildTimeMillis happens once under a single lock. The
     * parsed build time is moved back one day. A missing, unknown or unparsable build time falls
     * back to a fixed timestamp, after which no further parse is tried. Returns false when the
     * device clock is at or before the threshold.
     */
    public final synchronized boolean isAfterBuildTime() {
        long now = System.currentTimeMillis();
        if (buildTimeMillis == 0) {
            String buildTime = AndroidUtil.getBuildTime(this);
            if (buildTime != null && !buildTime.equals("unknown")) {
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm, Z");
                    Date d = sdf.parse(buildTime);
                    buildTimeMillis = d.getTime() - 86400000;       // subtract a day in ms
                } catch (ParseException e) {
                    FlipboardActivity.activityLog.debug("%-E", e);
                }
            }
        }
        if (buildTimeMillis == 0) {
            buildTimeMillis = 1354320000000L;
        }
        return now > buildTimeMillis;
    }

    /**
     * Defines if the app is in TV mode
     */
    public final boolean isTvMode() {
        return tvMode;
    }

    /**
     * Defines if the app is in Phone/tablet mode
     */
    public final boolean isPhoneMode() {
        return !tvMode;
    }

    /**
     * Whether a section's first posts are gathered into a cover page; the large tv/tablet pages
     * have room for one.
     */
    public final boolean isCoverGroupEnabled() {
        return tvMode;
    }

    /**
     * Reads from preferences to see if we should be in tv mode or not
     */
    public final void readAppMode(SharedPreferences sharedPreferences) {
        int applicationMode;
        // The legacy int key takes precedence; otherwise the string preference is parsed and
        // capped at 2. Mode 1 forces tv, mode 2 auto-detects from the autoDetectTabletMode
        // resource, and any other value such as 0 means phone.
        if (sharedPreferences.contains("application_mode")) {
            applicationMode = sharedPreferences.getInt("application_mode", 2);
        } else {
            applicationMode = Math.min(2, Integer.parseInt(sharedPreferences.getString("pref_app_mode", "2")));
        }
        tvMode = applicationMode == 1;
        if (applicationMode == 2) {
            tvMode = getResources().getBoolean(R.bool.autoDetectTabletMode);
        }

        // On Google TV, we'll always be in "tv mode"
        try {
            // A device reporting this system feature always ends in tv mode whatever the
            // preference, and lookup failures are ignored.
            if (getPackageManager().hasSystemFeature("com.google.android.tv")) {
                tvMode = true;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reads the flip orientation preference and determines whether flipping is allowed.
     */
    public final boolean isPortraitFlipAllowed() {
        boolean result = true;

        // Setting 2 (the default) allows portrait flipping only in phone mode and portrait
        // orientation. Setting 1 never allows it, and any other value such as 0 always allows it.
        int portraitFlipSetting = Integer.parseInt(FlipboardManager.instance.sharedPreferences.getString("pref_key_flip_orientation", "2"));
        if (2 == portraitFlipSetting) {
            if (tvMode || getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                result = false;
            }
        } else if (1 == portraitFlipSetting) {
            result = false;
        }

		return result;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Forwards the trim level to Load after the platform's own handling.
        flipboard.util.Load.trimMemory(level);
    }

    /**
     * Schedules the intent to fire 100 ms later through AlarmManager in a new, cleared task, then
     * exits the process. FLAG_CANCEL_CURRENT replaces any matching pending intent, and nothing
     * after this call runs.
     */
    public static void restartApp(Activity activity, Intent intent) {
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, pendingIntent);

        activity.moveTaskToBack(true);
        System.exit(0);
    }

    private void loadSectionLayouts() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Approximate size in 160-per-inch units from the physical xdpi and ydpi; 1080 px at 480
        // xdpi gives 360.
        int width = (int)((metrics.widthPixels / metrics.xdpi * 160));
        int height = (int)((metrics.heightPixels / metrics.ydpi * 160));

        int w;
        int h;
        // Normalises to portrait, so w is the narrower side and h the longer one however the
        // device is held. A square screen keeps the measured values.
        if (metrics.widthPixels > metrics.heightPixels) {
            h = width;
            w = height;
        } else {
            h = height;
            w = width;
        }

        try {
            // Any read or parse failure is rethrown unchecked, which aborts onCreate.
            sectionPageTemplates = JsonSerializationWrapper.fromJsonListStream(getAssets().open("section_layouts.json"), new FlipboardApplication$7(this));
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("Unable to load layout file", e);
        }

        matchingTemplates = new ArrayList<>();
        for (SectionPageTemplate t: sectionPageTemplates) {
            // Landscape areas are flagged on every loaded template, whether or not it matches.
            if (t.areasLandscape != null) {
                for (SectionPageTemplate.Area area: t.areasLandscape) {
                    area.landscapeArea = true;
                }
            }
            // Bounds are exclusive, so a template with minWidthDp 360 does not match a w of 360.
            if (w > t.minWidthDp && w < t.maxWidthDp) {
                if (h > t.minHeightDp && h < t.maxHeightDp) {
                    matchingTemplates.add(t);
                }
            }
        }
    }

    /**
     * Searches only the templates matched to this screen, ignoring case. Returns the first match,
     * or null when none is found.
     */
    public final SectionPageTemplate findTemplateByName(String name) {
        for (SectionPageTemplate t: matchingTemplates) {
            if (t.name.equalsIgnoreCase(name)) {
                return t;
            }
        }

        return null;
    }

    /**
     * A start from the application context needs FLAG_ACTIVITY_NEW_TASK, which the platform
     * otherwise rejects with an exception. The logged stack trace identifies the caller.
     */
    @Override
    public void startActivity(Intent intent) {
        flipboard.util.Log.mainLog.warn("%-e", new RuntimeException("Activity started from application context"));
        flipboard.util.Log.mainLog.warn("Starting Activity from Application context, we probably don't want this. Adding FLAG_ACTIVITY_NEW_TASK so we don't crash");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        super.startActivity(intent);
    }

    private boolean fixAmazonDensity(Configuration sysConfig) {
    	boolean result = false;
        // On the one manufacturer and model pair these checks match, density is forced to 320/240
        // ≈ 1.33 and scaledDensity is set equal to it. Returns true only when that override was
        // applied.
        if (Build.MANUFACTURER.toLowerCase().contains("amazon") && Build.MODEL.toLowerCase().equals("kftt")) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            dm.density = 320f / 240;
            dm.scaledDensity = dm.density;
            getResources().updateConfiguration(sysConfig, dm);
            result = true;
        }
        return result;
    }

    private void applyRtlLocale() {
        // Only in tv mode: Hebrew (iw), Arabic, Persian and Urdu UI languages are replaced by US
        // English.
        if (tvMode) {
            String currentLanguage = getResources().getConfiguration().locale.getLanguage();
            if ("iw".equals(currentLanguage) || "ar".equals(currentLanguage)
                    || "fa".equals(currentLanguage) || "ur".equals(currentLanguage)) {
                Locale.setDefault(Locale.US);
                Configuration config = getResources().getConfiguration();
                // setLocale exists from API 17; older releases assign the field directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    config.setLocale(Locale.US);
                } else {
                    config.locale = Locale.US;
                }
                getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
            }
        }
    }

    /**
     * Blocks on lock while onCreate holds it. If the instance or manager is still missing, it
     * waits once for up to 5 seconds and then returns whether or not it was notified. An
     * interruption is printed and swallowed.
     */
    public static void waitForInit() {
        synchronized (lock) {
            if (instance == null || instance.flipboardManager == null) {
                try {
                    lock.wait(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // From Lollipop the runtime loads secondary dex files itself; earlier releases need
        // MultiDex installed here before other app code runs.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            android.support.multidex.MultiDex.install(this);
        }
    }

    public final FlipTransitionViews.Params createFlipParams() {
        FlipTransitionViews.Params flipParams = new FlipTransitionViews.Params();
        flipParams.bookendStyle = getResources().getColor(R.color.gray_divider);
        flipParams.loadMoreTitle = getString(R.string.flip_load_more_title);
        flipParams.loadMoreSubtitle = getString(R.string.flip_load_more_subtitle);
        flipParams.frontDrawable = loadDrawable(R.drawable.rule_thin);
        flipParams.backDrawable = loadDrawable(R.drawable.shadow_stripe);
        flipParams.refreshTitle = getString(R.string.flip_first_article_title);
        flipParams.refreshSubtitle = getString(R.string.flip_back_to_beginning_title);
        flipParams.height = getResources().getDimensionPixelSize(R.dimen.flip_strip_height);
        flipParams.typeface = FlipboardManager.instance.typeface;
        // Read from network state when the params are created; later network changes don't update
        // them.
        flipParams.endFlipped = NetworkManager.instance.isOnDemandMobile();
        // The edge shadow follows whether portrait flipping is currently allowed.
        flipParams.hasEdgeShadow = isPortraitFlipAllowed();
        return flipParams;
    }

    private Drawable loadDrawable(int id) {
        return ResourcesCompat.getDrawable(getResources(), id, null);
    }

    private static void upgradePreferences(SharedPreferences preferences) {
		Map<String, ?> currentPrefs = preferences.getAll();
        // Keeps only the legacy keys that are actually stored; if font_size is the only one saved,
        // only it is upgraded.
        upgradableSettingKeys.retainAll(currentPrefs.keySet());

        android.util.Log.d("FlipboardApplication", "NewSettingsFragment.tryUpgradePreferences - Upgrading " + upgradableSettingKeys.size() + " preference(s).");

        SharedPreferences.Editor editor = preferences.edit();

        // Each legacy int is rewritten as a string under its new key and the old key is removed.
        // All changes are applied together by the single apply at the end.
        for (String key : upgradableSettingKeys) {
        	switch (key) {
                case "application_mode":
                    editor.putString("pref_app_mode", String.valueOf(preferences.getInt("application_mode", 2)))
                            .remove(key);
                    break;
                case "font_size":
                    editor.putString("pref_font_size", String.valueOf(preferences.getInt("font_size", 100)))
                            .remove(key);
                    break;
                case "flip_orientation":
                    editor.putString("pref_key_flip_orientation", String.valueOf(preferences.getInt("flip_orientation", 2)))
                            .remove(key);
                    break;
                case "text_override_mode":
                    editor.putString("pref_key_text_override",
                            String.valueOf(preferences.getInt("text_override_mode", Integer.parseInt("0"))))
                            .remove(key);
                    break;
            }
        }

		editor.apply();
    }

    /**
     * Does nothing unless LeakCanary was installed at startup.
     */
    public static void checkForLeaks(Object watched) {
        if (instance.refWatcher != null) {
            instance.refWatcher.watch(watched);
        }

    }
}
