/*
 * Builds and runs one of eight settings screens over a private shared preferences file; the screen
 * is chosen by the integer section argument. onCreate inflates that screen's XML, removes rows
 * that don't apply, seeds defaults and binds rows to changeListener, which writes their summaries.
 * onPreferenceTreeClick then turns taps into dialogs, activity launches or immediate actions.
 * updateSummary recomputes a row's summary from prefs or app singletons, and runs again after each
 * edit and from onActivityResult. The created and fontSizeInitialized flags tell the first binding
 * pass apart from user changes. The content guide observer and the push-notification map are held
 * until onDestroy releases or saves them.
 */
package flipboard.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.support.v4.app.DialogFragment;
import android.support.v4.util.ArrayMap;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.Pair;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLEditText;
import flipboard.gui.UrlDrawable;
import flipboard.gui.dialog.EditTextDialogFragment;
import flipboard.gui.dialog.FLAlertDialog;
import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.gui.dialog.FLProgressDialogFragment;
import flipboard.gui.section.SectionFragment;
import flipboard.gui.settings.FLCheckBoxPreference;
import flipboard.gui.settings.FLPreference;
import flipboard.io.NetworkManager;
import flipboard.json.JsonSerializationWrapper;
import flipboard.model.ConfigContentGuide;
import flipboard.model.ConfigEdition;
import flipboard.model.ConfigService;
import flipboard.model.SectionPageTemplate;
import flipboard.model.UserState;
import flipboard.service.Account;
import flipboard.service.FlipboardManager;
import flipboard.service.HintManager;
import flipboard.service.HipChatClient;
import flipboard.service.HipChatClient$MessageUserBody;
import flipboard.service.RemoteWatchedFile;
import flipboard.service.SyncJob;
import flipboard.service.User;
import flipboard.toolbox.AndroidUtil;
import flipboard.toolbox.Format;
import flipboard.toolbox.JavaUtil;
import flipboard.toolbox.rx.ObserverAdapter;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.util.ActivityUtil;
import flipboard.util.FlipboardUtil;
import flipboard.util.HelpshiftHelper;
import flipboard.util.Load;
import flipboard.util.Log;
import flipboard.widget.FlipboardWidgetManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FLPreferenceFragment extends FLBasePreferenceFragment implements Preference.OnPreferenceChangeListener {
    /**
     * Keys of the labs screen's rows. onCreate only checks whether this array is empty; on
     * internal builds an empty array disables the labs entry and gives it a placeholder summary.
     */
    private static final String[] labsPreferenceKeys = {
            "always_allow_rotation",
            "detail_to_detail_on_phone",
            "pref_key_test_activity_lab"
    };
    /**
     * Keys of the experiments screen's rows, used the same way as labsPreferenceKeys: when the
     * array is empty, the experiments entry is disabled with a placeholder summary on internal
     * builds.
     */
    private static final String[] experimentPreferenceKeys = {
            "pref_key_first_launch_experiment_override",
            "pref_key_wipe_persistent_hints_usage"
    };

    /**
     * Built-in server addresses that showServerUrlDialog merges into its picker next to user-added
     * ones. They stay listed even after the neutral button resets the stored set to empty.
     */
    public static final HashSet<String> defaultServerUrls = new HashSet<String>(Arrays.asList(
            "https://prod.server.example",
            "https://test1.server.example",
            "https://test2.server.example",
            "https://cn.server.example",
            "https://staging.server.example"));

    /**
     * Built-in ad server addresses, merged by showAdServerDialog into its picker in the same way
     * the server defaults are merged for the main server.
     */
    public static final HashSet<String> defaultAdServerUrls = new HashSet<String>(Arrays.asList(
            "https://ads-beta.server.example",
            "https://ads.server.example"));

    public static final String appVersion = FlipboardApplication.getVersionName();
    /**
     * Splits a version string into its numeric base (group 1), an optional "-override" marker
     * (group 2) and any remaining dash suffix (group 3). For example, "4.2.1-override-beta" gives
     * "4.2.1", "-override" and "-beta", and "4.2.1" alone leaves groups 2 and 3 null.
     */
    private static final Pattern versionPattern = Pattern.compile("([0-9\\.]+)(-override)*(-.*)*");
    /**
     * Numeric part of the running app's own version. The version dialog compares typed text
     * against it to recognise when the real version has been entered again.
     */
    static final String baseVersion;

    static {
        // matches() must run before group(1) can be read. Its result is not checked, so appVersion
        // has to start with digits or dots and fit the whole pattern; otherwise group(1) throws
        // IllegalStateException while the class is being initialised.
        Matcher m = versionPattern.matcher(appVersion);
        m.matches();
        baseVersion = m.group(1);
    }

    /**
     * Choices for the locale override dialog. Index 0 means no override and the last entry opens a
     * free-text prompt; every entry in between is stored verbatim under "locale_override".
     */
    public static final String[] localeOptions = new String[]{
            "System Provided",
            "en_US",
            "en_UK",
            "en_AU",
            "en_CA",
            "fr_FR",
            "de_DE",
            "es_ES",
            "it_IT",
            "nl_NL",
            "ja_JP",
            "zh_CN",
            "zh_TW",
            "zh_HK",
            "ko_KR",
            "pt_BR",
            "pt_PT",
            "Custom..."
    };

    /**
     * Choices for the location override dialog: index 0 clears the override and index 1 stores the
     * fixed address set in the "location_override" tap handler.
     */
    public static final String[] locationOptions = new String[]{
            "No Override",
            "China"
    };

    /**
     * True when the VM heap limit exceeds 63 MiB (66,060,288 bytes), so a 64 MiB heap qualifies
     * and a 48 MiB heap does not. It is computed once when the class loads.
     */
    public static final boolean isHighMemoryDevice = Runtime.getRuntime().maxMemory() > 63L * 1024L * 1024L;

    final FlipboardManager flipboardManager = FlipboardManager.instance;
    Activity activity;
    FlipboardActivity flipboardActivity;
    SharedPreferences prefs;
    /**
     * False while onCreate binds rows and true afterwards. changeListener checks it so that
     * filling in summaries during setup neither rewrites prefs nor offers a restart.
     */
    boolean created = false;

    /**
     * Remote content guide file and the observer that loadContentGuide registered on it. onDestroy
     * detaches the observer so that callbacks stop reaching this fragment once it is gone.
     */
    RemoteWatchedFile contentGuideFile;
    RemoteWatchedFile.Observer contentGuideObserver;

    /**
     * Working copy of the user's push settings. setupNotificationPreferences fills it and its
     * checkbox clicks edit it; it is written back to the user in onDestroy, and only when
     * notificationSettingsChanged was set.
     */
    Map<String, Boolean> pushNotificationSettings;
    boolean notificationSettingsChanged;

    /**
     * Set when the fragment was created to open one row's dialog directly. The reduce-data and
     * widget pickers check it and then finish the host activity with RESULT_OK after a pick, as
     * does a content guide reload that follows an edition pick.
     */
    boolean openedFromDialog = false;
    /**
     * The first pref_font_size change, made by bindPreference during setup, only applies the scale
     * and sets this flag. Every later change also restarts the activity.
     */
    boolean fontSizeInitialized = false;

    /**
     * Template chosen in the forced-template dialog. It is static and kept only in memory, not in
     * prefs, so all instances share it for the life of the process; null means no template is
     * forced.
     */
    public static SectionPageTemplate forcedSectionTemplate;

    /**
     * Creates a fragment for one screen. section picks the XML in onCreate (0 general, 1
     * notifications, 2 advanced, 3 cache, 4 tools, 5 labs, 6 logging, 7 experiments). dialog, when
     * non-null, is a row key whose tap is simulated once the screen is built.
     */
    public static FLPreferenceFragment newInstance(int section, String dialog) {
        FLPreferenceFragment fragment = new FLPreferenceFragment();
        Bundle args = new Bundle(1);
        args.putInt("pref_section_key", section);
        args.putString("pref_dialog", dialog);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // The host must be a FlipboardActivity; the cast throws ClassCastException otherwise.
        flipboardActivity = (FlipboardActivity) activity;
        // The fragment reads through prefs directly, and the preference manager is pointed at the
        // same file name. Values written by either path are therefore seen by both.
        prefs = activity.getSharedPreferences("flipboard_settings", Context.MODE_PRIVATE);
        getPreferenceManager().setSharedPreferencesName("flipboard_settings");

        Bundle args = getArguments();
        int section = args.getInt("pref_section_key");
        String dialog = args.getString("pref_dialog");

        // The section value picks one XML resource and its setup; any other value adds no rows.
        switch (section) {
            case 0:
                addPreferencesFromResource(R.xml.preferences);

                PreferenceCategory uiCategory = (PreferenceCategory) findPreference("pref_cat_general");

                Preference aboutPref = findPreference("pref_about");
                updateSummary(aboutPref);
                aboutPref.setIntent(new Intent(activity, AboutActivity.class));

                Preference editProfilePref = findPreference("pref_edit_profile");
                Preference signUpPref = findPreference("pref_sign_up");
                Preference signInPref = findPreference("pref_sign_in");
                Preference signOutPref = findPreference("pref_sign_out");
                // Accounts that still need a sign-up see only the sign-up and sign-in rows, and
                // these launch activities through their intents. Signed-in users see only
                // edit-profile and sign-out, which onPreferenceTreeClick handles.
                if (flipboardManager.user.needsFlipboardAccount()) {
                    uiCategory.removePreference(editProfilePref);
                    uiCategory.removePreference(signOutPref);
                    signUpPref.setIntent(new Intent(activity, CreateAccountActivity.class)
                            .putExtra("extra_nav_from", "settings"));
                    signInPref.setIntent(new Intent(activity, LoginActivity.class));
                } else {
                    uiCategory.removePreference(signUpPref);
                    uiCategory.removePreference(signInPref);
                }

                // The web login authorisation row is hidden when the China flag is set. The gift
                // row stays only on internal builds or when the remote config enables the send
                // flow.
                if (FlipboardManager.isChina) {
                    uiCategory.removePreference(
                            findPreference("pref_authorize_web_login"));
                }
                if (!(flipboardManager.isInternalBuild ||
                        flipboardManager.getConfig().EnableGiftOfFlipboardSendFlow)) {
                    uiCategory.removePreference(
                            findPreference("pref_gift_of_flipboard"));
                }

                PreferenceCategory optionsCategory = (PreferenceCategory) findPreference("pref_cat_options");
                Preference readLaterPref = findPreference("pref_read_later");
                updateSummary(readLaterPref);
                readLaterPref.setIntent(new Intent(activity, ReadLaterActivity.class));
                findPreference("pref_blocked_users").setIntent(new Intent(activity, ManageBlockedUsersActivity.class));
                // Outside China, the content guide is loaded in the background without a picker so
                // that the edition summary can be filled in. With the China flag set, the edition
                // row is removed instead.
                if (!FlipboardManager.isChina) {
                    loadContentGuide(false);
                } else {
                    optionsCategory.removePreference(findPreference("pref_international_content_guides"));
                }
                // bindPreference hooks the font size row to changeListener and fires it once. That
                // call applies the current font scale and sets fontSizeInitialized without
                // restarting.
                bindPreference(findPreference("pref_font_size"));
                updateSummary(findPreference("pref_muted_sources"));
                updateSummary(findPreference("pref_widget_updates"));
                updateSummary(findPreference("pref_reduce_data"));
                updateSummary(findPreference("pref_content_cache"));

                // Adds one row per linked service that has a settings class, or drops the account
                // category when there are none.
                setupAccountPreferences();

                PreferenceCategory internalCategory = (PreferenceCategory) findPreference("pref_cat_internal");
                // Internal builds keep the internal category. If either key array is empty, the
                // matching entry is disabled and shows a placeholder summary. Other builds lose
                // the whole category from the general screen.
                if (flipboardManager.isInternalBuild) {
                    if (labsPreferenceKeys.length == 0) {
                        Preference labsPref = findPreference("pref_key_labs");
                        labsPref.setEnabled(false);
                        labsPref.setSummary("No labs available right now");
                    }
                    if (experimentPreferenceKeys.length == 0) {
                        Preference experimentsPref = findPreference("pref_key_experiments");
                        experimentsPref.setEnabled(false);
                        experimentsPref.setSummary("No experiments available right now");
                    }
                } else {
                    PreferenceScreen generalScreen = (PreferenceScreen) findPreference("preference_screen_general");
                    generalScreen.removePreference(internalCategory);
                }
                break;

            case 1:
                // On this screen the checkbox rows are created from remote config rather than from
                // XML.
                addPreferencesFromResource(R.xml.notification_preferences);
                setupNotificationPreferences();
                break;

            case 2:
                addPreferencesFromResource(R.xml.advanced_preferences);

                PreferenceCategory advancedCategory = (PreferenceCategory) findPreference("pref_cat_advanced");
                // The GIF animation option is only offered on devices with enough memory
                Preference animatePref = findPreference("animate_gifs");
                animatePref.setDefaultValue(isHighMemoryDevice);
                if (!isHighMemoryDevice) {
                    advancedCategory.removePreference(animatePref);
                }

                Preference fullScreen = findPreference("fullscreen");
                // The fragment itself listens for fullscreen changes; onPreferenceChange sets or
                // clears the window flag as soon as the box changes.
                fullScreen.setOnPreferenceChangeListener(this);

                // The offline-fetch row is removed on every build.
                advancedCategory.removePreference(findPreference("pref_fetch_for_offline"));
                break;

            case 3:
                addPreferencesFromResource(R.xml.content_cache_preferences);

                Preference cacheSizePref = findPreference("pref_content_cache_status");
                // getCacheSizes may return null, and then the status row keeps its XML summary.
                // Otherwise the pair's two values fill the total-size format string.
                Pair cacheSizes = Load.getCacheSizes();
                if (cacheSizes != null) {
                    cacheSizePref.setSummary(Format.format(getString(R.string.settings_cache_total_size), cacheSizes.first, cacheSizes.second));
                }
                bindPreference(findPreference("cache_location"));
                bindPreference(findPreference("cache_size"));

                // The cache screen needs a SettingsActivity host. It presets request code 2 and
                // result RESULT_OK. onActivityResult refreshes the cache summary for request code 2.
                SettingsActivity settingsActivity = (SettingsActivity) flipboardActivity;
                settingsActivity.requestCode = 2;
                settingsActivity.resultCode = Activity.RESULT_OK;
                settingsActivity.hasResult = true;

                break;

            case 4:
                addPreferencesFromResource(R.xml.tools_preferences);

                Preference baseUrl = findPreference("server_baseurl");
                // Each tools row is seeded with its default before it is bound, because
                // bindPreference builds the summary from the stored string, or "" when the key is
                // unset. Without the seed the row would show an empty summary until first edited.
                if (!prefs.contains("server_baseurl")) {
                    prefs.edit().putString("server_baseurl", "https://prod.server.example").apply();
                }
                bindPreference(baseUrl);

                Preference appVersion = findPreference("app_version_value");
                if (!prefs.contains("app_version_value")) {
                    prefs.edit().putString("app_version_value", FLPreferenceFragment.appVersion).apply();
                }
                bindPreference(appVersion);

                Preference flipmagProxy = findPreference("flipmag_proxy_server");
                if (!prefs.contains("flipmag_proxy_server")) {
                    prefs.edit().putString("flipmag_proxy_server", "http://cdn.server.example/mag-beta/mag").apply();
                }
                bindPreference(flipmagProxy);

                Preference adServerBaseUrl = findPreference("adserver_baseurl");
                if (!prefs.contains("adserver_baseurl")) {
                    prefs.edit().putString("adserver_baseurl", FLPreferenceFragment.defaultAdServerUrl()).apply();
                }
                bindPreference(adServerBaseUrl);

                // These rows get their summaries from updateSummary rather than from binding,
                // because it supplies their own "Not overridden" or default wording.
                refreshPreference("ad_override");
                refreshPreference("order_override");

                updateSummary(findPreference("locale_override"));
                updateSummary(findPreference("location_override"));
                updateSummary(findPreference("override_rss_html"));

                Preference appModePref = findPreference("pref_app_mode");
                // Binding pref_app_mode runs changeListener while created is still false. It
                // applies orientation and reads the app mode without saving anything or asking for
                // a restart.
                bindPreference(appModePref);

                Preference fontOverride = findPreference("pref_key_text_override");
                bindPreference(fontOverride);

                Preference lockOrientation = findPreference("pref_key_flip_orientation");
                bindPreference(lockOrientation);

                updateSummary(findPreference("pref_key_force_section_template"));

                PreferenceCategory generalCategory = (PreferenceCategory) findPreference("pref_cat_general");
                // The two rows keyed pref_key_enable_leak_canary and
                // pref_key_replace_native_ads_with_video are removed from the tools screen on
                // every build.
                Preference leakCanary = findPreference("pref_key_enable_leak_canary");
                generalCategory.removePreference(leakCanary);
                Preference showVideo = findPreference("pref_key_replace_native_ads_with_video");
                generalCategory.removePreference(showVideo);
                updateSummary(findPreference("pref_high_density_cover_template"));
                break;
            case 5:
                addPreferencesFromResource(R.xml.labs_preferences);
                // The labs test entry opens TestActivity through its intent, since
                // onPreferenceTreeClick has no case for its key and returns false.
                findPreference("pref_key_test_activity_lab")
                        .setIntent(new Intent(flipboardActivity, TestActivity.class));
                break;
            case 6:
                addPreferencesFromResource(R.xml.logging_preferences);
                // Adds one checkbox per registered logger.
                setupLogPreferences();
                break;
            case 7:
                addPreferencesFromResource(R.xml.experiments_preferences);
                // While created is false, this first binding only sets the summary; later changes
                // to the experiment override offer a restart.
                bindPreference(findPreference("pref_key_first_launch_experiment_override"));
                break;
        }
        // From here on, changeListener treats every change as a user edit.
        created = true;
        // A dialog key is sent through the same click handler as a real tap; a key with no row on
        // this screen is ignored. openedFromDialog is set first so that pickers which check it
        // finish the activity after a choice.
        if (dialog != null) {
            openedFromDialog = true;
            Preference pref = findPreference(dialog);
            if (pref != null) {
                onPreferenceTreeClick(getPreferenceScreen(), pref);
            }
        }
    }

    /**
     * Only the general screen has pref_about, so other sections skip the refresh. On the general
     * screen the version and build number are read again each time the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        Preference aboutPref = findPreference("pref_about");
        if (aboutPref != null) {
            updateSummary(aboutPref);
        }
    }

    /**
     * The content guide observer is detached only when both the file and the observer are set. The
     * push map is saved here, once, rather than on each checkbox click.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (contentGuideFile != null) {
            if (contentGuideObserver != null) {
                contentGuideFile.removeObserver(contentGuideObserver);
                contentGuideFile = null;
                contentGuideObserver = null;
            }
        }

        if (notificationSettingsChanged) {
            flipboardManager.user.setPushNotificationSettings(pushNotificationSettings);
        }
    }

    /**
     * Logs a screen-enter usage event, then builds one non-persistent checkbox per key in the
     * remote config's PushNotificationSettings list; a null list leaves the category empty. Titles
     * come from the manager's string lookup by key. A null map from the user is replaced by an
     * empty one so that clicks always have a map to store into.
     */
    private void setupNotificationPreferences() {
        UsageEvent.create(UsageEvent.EventAction.enter, UsageEvent.EventCategory.general)
                .set(UsageEvent.CommonEventData.type, "notification_settings")
                .submit();
        pushNotificationSettings = flipboardManager.user.getPushNotificationSettings();
        if (pushNotificationSettings == null) {
            pushNotificationSettings = new ArrayMap<>();
        }

        PreferenceCategory notificationCategory = (PreferenceCategory) findPreference("pref_cat_notifications");
        List<String> notificationTypes = flipboardManager.getConfig().PushNotificationSettings;
        if (notificationTypes != null) {
            for (String key : notificationTypes) {
                FLCheckBoxPreference checkBoxPreference = new FLCheckBoxPreference(activity);
                // The state lives in pushNotificationSettings and is saved with the user in
                // onDestroy, so the box is kept out of the shared prefs file.
                checkBoxPreference.setPersistent(false);
                checkBoxPreference.setKey(key);
                checkBoxPreference.setTitle(flipboardManager.getString(key));
                // A key missing from the user's map starts unchecked, because the lookup defaults
                // to false.
                checkBoxPreference.setChecked(JavaUtil.getBoolean(pushNotificationSettings, key, false));
                checkBoxPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        CheckBoxPreference check = (CheckBoxPreference) preference;
                        // The map, not the checkbox, holds the setting: its stored value is
                        // inverted and written back. A key missing from the map falls back to the
                        // box's state before this click.
                        final boolean checked = !JavaUtil.getBoolean(pushNotificationSettings, check.getKey(), !check.isChecked());
                        pushNotificationSettings.put(check.getKey(), checked);
                        notificationSettingsChanged = true;
                        // The usage type is the title in lower case with spaces turned into
                        // underscores, so "Breaking News" becomes "breaking_news". Whether the
                        // event is subscribe or unsubscribe follows the box's current state.
                        String type = check.getTitle().toString().toLowerCase().replaceAll(" ", "_");
                        UsageEvent.create(check.isChecked() ? UsageEvent.EventAction.subscribe : UsageEvent.EventAction.unsubscribe,
                                UsageEvent.EventCategory.push_message)
                                .set(UsageEvent.CommonEventData.type, type)
                                .submit();
                        return true;
                    }
                });
                notificationCategory.addPreference(checkBoxPreference);
            }
        }
    }

    /**
     * Keeps only the config services whose id, with its first letter upper-cased, names a class
     * that loads from the flipboard.settings package; for example, id "news" is checked as
     * flipboard.settings.News. An empty id would make substring throw. configList stays null until
     * the first match, so "no services" and "no matches" lead to the same removal below.
     */
    private void setupAccountPreferences() {
        PreferenceCategory accountSettingsCategory = (PreferenceCategory) findPreference("pref_cat_account_settings");
        List<ConfigService> configList = null;
        for (ConfigService configService : flipboardManager.getConfigServices()) {
            String className = Format.format("flipboard.settings.%s%s", configService.id.substring(0, 1).toUpperCase(),
                    configService.id.substring(1));
            try {
                // Class.forName is used only as an existence test. A missing class means the
                // service has no settings screen, and it is skipped silently.
                Class.forName(className);
                if (configList == null) {
                    configList = new ArrayList<>();
                }
                configList.add(configService);
            } catch (ClassNotFoundException ignore) {
            }
        }
        // With no matching services, the whole account category is removed from the general
        // screen.
        if (configList == null || configList.isEmpty()) {
            ((PreferenceScreen) findPreference("preference_screen_general"))
                    .removePreference(accountSettingsCategory);
        } else {
            for (final ConfigService service : configList) {
                // The flipboard service itself gets no row here, nor a service the user has no
                // account for (the row reads account.userInfo).
                final Account account = flipboardManager.user.getAccountForService(service.id);
                if (!"flipboard".equals(service.id) && account != null) {
                    FLPreference servicePref = new FLPreference(activity);
                    servicePref.setPersistent(false);
                    servicePref.setTitle(service.getName());
                    servicePref.setSummary(account.userInfo.screenname);
                    // Each row captures its own service and account, so a click opens that
                    // service's settings screen with that account.
                    servicePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            openServiceSettings(flipboardActivity, service.getName(), service.id, account);
                            return true;
                        }
                    });
                    servicePref.setIcon(new UrlDrawable(service.getIcon()));
                    accountSettingsCategory.addPreference(servicePref);
                }
            }
        }
    }

    /**
     * Each logger gets a checkbox keyed pref_key_log_ plus its name, checked from the logger's
     * live enabled flag. Changes go to onPreferenceChange, which takes the logger name from the
     * row title.
     */
    private void setupLogPreferences() {
        PreferenceCategory logCategory = (PreferenceCategory) findPreference("pref_cat_key_configure_logs");
        for (String loggerName : Log.getLoggerNames()) {
            FLCheckBoxPreference logPref = new FLCheckBoxPreference(activity);
            logPref.setKey("pref_key_log_" + loggerName);
            logPref.setTitle(loggerName);
            logPref.setChecked(Log.getLogger(loggerName).enabled);
            logPref.setOnPreferenceChangeListener(this);
            logCategory.addPreference(logPref);
        }
    }

    /**
     * Starts the per-service settings activity with request code 10 on the given activity. It
     * passes the display name, profile image, screen name and service id as extras, so
     * account.userInfo must be non-null.
     */
    static void openServiceSettings(final Activity activity, final String title, final String serviceID, final Account account) {
        Intent intent = new Intent(activity, ServiceSettingsActivity.class);
        intent.putExtra("account_name", title);
        intent.putExtra("account_image", account.userInfo.getProfileImage());
        intent.putExtra("account_username", account.userInfo.screenname);
        intent.putExtra("account_id", serviceID);
        activity.startActivityForResult(intent, 10);
    }

    /**
     * Looks up a row by key and recomputes its summary; dialogs call it after writing prefs. The
     * row must exist on the current screen, because updateSummary reads its key.
     */
    final void refreshPreference(String key) {
        updateSummary(findPreference(key));
    }

    /**
     * Derives a row's summary from stored prefs or app state, chosen by the row's key. Cases that
     * break set summary and reach the single setSummary at the end. Cases that return set the
     * summary themselves, and unknown keys leave the row untouched.
     */
    private void updateSummary(Preference pref) {
        String summary = null;
        switch (pref.getKey()) {
            case "pref_content_cache": {
                // With nothing stored, the defaults give the localised external-storage word
                // followed by ", 128MB".
                final String storage = prefs.getString("cache_location", "external");
                final String size = prefs.getString("cache_size", "128MB");
                String storageLocation = "external".equals(storage) ?
                        getResources().getString(R.string.external) :
                        getResources().getString(R.string.internal);
                summary = storageLocation + ", " + size;
                break;
            }

            case "pref_muted_sources": {
                // Counts muted authors, the authors muted under the auth/flipboard/coverstories
                // section identifier, and muted domains; each of the first two lists may be
                // absent. For example, 2 authors, 1 section author and 0 domains give 3 and the
                // plural string, a count of 1 gives the singular string and 0 gives the none
                // string.
                UserState.State state = flipboardManager.user.copyUserState().state;
                int count = 0;
                if (state.data != null) {
                    if (state.data.mutedAuthors != null) {
                        count += state.data.mutedAuthors.size();
                    }
                    if (state.data.mutedAuthorsForSectionIdentifiers != null) {
                        List<UserState.MutedAuthor> list = state.data.mutedAuthorsForSectionIdentifiers.get("auth/flipboard/coverstories");
                        if (list != null) {
                            count += list.size();
                        }
                    }
                    count += state.data.mutedSourceDomains.size();
                }
                if (count > 0) {
                    summary = Format.format(getResources().getString(count == 1 ? R.string.muted_sources_summary_singular : R.string.muted_sources_summary),
                            count);
                } else {
                    summary = getResources().getString(R.string.muted_sources_summary_none);
                }
                break;
            }

            case "pref_reduce_data":
                int selected;
                // Maps the network manager's mobile data mode to a choice index. An unrecognised
                // mode gives -1, which matches no case below and leaves the summary null. The tap
                // handler uses the same mapping to preselect its dialog.
                switch (NetworkManager.instance.mobileDataSetting) {
                    case "enabled":
                        selected = 0;
                        break;
                    case "ondemand":
                        selected = 1;
                        break;
                    case "disabled":
                        selected = 2;
                        break;
                    default:
                        selected = -1;
                        break;
                }
                switch (selected) {
                    case 0:
                        summary = getString(R.string.reduce_data_title_on);
                        break;
                    case 1:
                        summary = getString(R.string.reduce_data_title_off);
                        break;
                    case 2:
                        // For the disabled mode, the wording depends on the China flag, in line
                        // with the alternate option array that the dialog uses under the same
                        // flag.
                        if (FlipboardManager.isChina) {
                            summary = getString(R.string.reduce_data_title_no_video);
                        } else {
                            summary = getString(R.string.reduce_data_title_no_image);
                        }
                        break;
                }
                break;

            case "pref_widget_updates":
                FlipboardWidgetManager widgetManager = FlipboardWidgetManager.getInstance();
                long updateInterval = widgetManager.getUpdateInterval();
                // Thresholds are in milliseconds. Above 10 hours (36,000,000) reads as infrequent,
                // any positive interval up to that as regular, and zero or negative as none. So
                // the dialog's 1-hour choice (3,600,000) reads as regular and its 12-hour choice
                // (43,200,000) as infrequent.
                if (updateInterval > 10 * 3600 * 1000) {
                    summary = getResources().getString(R.string.widget_update_infrequent);
                } else if (updateInterval > 0) {
                    summary = getResources().getString(R.string.widget_update_regularly);
                } else {
                    summary = getResources().getString(R.string.widget_update_none);
                }
                break;

            case "pref_read_later": {
                User user = flipboardManager.user;
                StringBuilder serviceNames = new StringBuilder();
                // Joins the names of the read-later services the user has an account for,
                // comma-separated in list order. With none, the empty-state string is shown
                // instead.
                for (ConfigService remoteService : flipboardManager.readLaterServices) {
                    Account account = user.getAccountForService(remoteService.id);
                    if (account != null) {
                        if (serviceNames.length() > 0) {
                            serviceNames.append(", ");
                        }
                        serviceNames.append(remoteService.getName());
                    }
                }
                if (serviceNames.length() == 0) {
                    serviceNames.append(getResources().getString(R.string.read_later_summary_empty));
                }
                summary = serviceNames.toString();
                break;
            }

            case "pref_international_content_guides": {
                // When no edition is selected, a prompt string is shown instead of an edition
                // name.
                if (flipboardManager.selectedEdition != null) {
                    summary = flipboardManager.selectedEdition.displayName;
                } else {
                    summary = getResources().getString(R.string.choose_edition_summary);
                }
                break;
            }

            case "pref_about":
                // The about summary is the localised app name, the version and the build number,
                // in the form "name version, build".
                summary = Format.format("%s %s, %d", getString(R.string.about_app_name),
                        FlipboardApplication.getAppVersion(), FlipboardApplication.getBuildNumber());
                break;

            // A missing override reads "Not overridden"; otherwise the stored value is shown as it
            // is, even when it is empty.
            case "ad_override": {
                String adId = prefs.getString("ad_override", null);
                pref.setSummary(adId == null ? "Not overridden" : adId);
                return;
            }

            case "order_override": {
                String adId = prefs.getString("order_override", null);
                pref.setSummary(adId == null ? "Not overridden" : adId);
                return;
            }

            case "locale_override":
                pref.setSummary(prefs.getString("locale_override", "System Provided"));
                return;

            case "location_override":
                // Only the presence of a value matters. Any stored value reads as "China", the
                // single non-default option in the location dialog.
                pref.setSummary(prefs.getString("location_override", null) == null ? "Disabled" : "China");
                return;

            case "override_rss_html":
                // Shows the stored override, else the remote config's template URL, else the local
                // placeholder URL.
                String rssHtmlUrl = prefs.getString("override_rss_html", flipboardManager.getConfig().FeedTemplateHTMLURLString != null ? flipboardManager.getConfig().FeedTemplateHTMLURLString : "http://localhost/template.html");
                pref.setSummary(rssHtmlUrl);
                return;

            case "pref_key_force_section_template":
                // Reads the static in-memory template, not prefs.
                pref.setSummary(forcedSectionTemplate == null ? "Not forced" : forcedSectionTemplate.name);
                return;

            case "pref_high_density_cover_template":
                // A missing value means the default template, which is shown by its localised
                // label.
                summary = prefs.getString("pref_high_density_cover_template", null);
                if (summary == null) {
                    summary = getResources().getString(R.string.high_res_cover_default);
                }
                break;

            default:
                return;
        }

        pref.setSummary(summary);
    }

    /**
     * Handles a tap by row key. Cases that open dialogs or screens for the main settings return
     * true. Cases that end in break, and unknown keys, return false, leaving any further default
     * handling to the framework, such as starting the about or labs row's intent. onCreate also
     * calls this directly to simulate a tap on the dialog key.
     */
    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference pref) {
        switch (pref.getKey()) {
            case "pref_help":
                HelpshiftHelper.showHelp((Activity) flipboardActivity, (String) null);
                return true;

            case "pref_gift_of_flipboard":
                ActivityUtil.openFlagPage(flipboardActivity, "settings");
                return true;

            case "pref_authorize_web_login":
                ActivityUtil.openAuthToken((Context) flipboardActivity, (Uri) null, "settings");
                return true;

            case "pref_edit_profile":
                // 7747 is only a request code; onActivityResult has no branch for it.
                startActivityForResult(new Intent(activity, UpdateAccountActivity.class), 7747);
                return true;

            case "pref_sign_out":
                // Sign-out happens only after confirmation; Cancel closes the dialog with no
                // action.
                new FLAlertDialog.Builder(activity)
                        .setTitle(Format.format(getString(R.string.sign_out_message_body), "Newsreader"))
                        .setPositiveButton(R.string.action_sign_out, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                flipboardManager.signOut(flipboardActivity);
                            }
                        })
                        .setNegativeButton(R.string.dialog_cancel, null)
                        .setMessage(R.string.sign_out_message_title)
                        .show();
                return true;

            case "pref_international_content_guides": {
                // Opens the edition picker once the content guide loads. The background observer
                // set up by onCreate is replaced.
                loadContentGuide(true);
                return true;
            }

            case "pref_muted_sources":
                Intent intent = new Intent(activity, MuteActivity.class);
                // Request code 4 makes onActivityResult refresh the muted-sources count on return.
                startActivityForResult(intent, 4);
                return true;

            case "pref_key_labs":
                // The screen numbers passed to openSettings are the section values that onCreate
                // switches on.
                ActivityUtil.openSettings(activity, 5);
                break;

            case "pref_key_experiments":
                ActivityUtil.openSettings(activity, 7);
                break;
            case "pref_key_wipe_persistent_hints_usage":
                HintManager.getInstance().resetHints();
                flipboardActivity.getToast().show(R.drawable.checked_icon, Format.format("Persistent Hints usage cleared!"));
                break;
            case "pref_key_requests_log":
                startActivity(GenericFragmentActivity.createIntent(activity, "Request Log", 3, "settings"));
                break;
            case "pref_tools":
                ActivityUtil.openSettings(activity, 4);
                break;

            case "pref_key_configure_logs":
                ActivityUtil.openSettings(activity, 6);
                break;
            case "pref_key_changelog": {
                // Shows the bundled changelog asset in a WebView inside a dialog.
                WebView changelogView = new WebView(flipboardActivity);
                changelogView.loadUrl("file:///android_asset/changelog.html");
                new FLAlertDialog.Builder(flipboardActivity)
                        .setTitle("Changelog")
                        .setView(changelogView)
                        .setPositiveButton("Done", null)
                        .show();
                break;
            }
            case "pref_reduce_data": {
                // The option order must match the indexes used here and in updateSummary: 0
                // enabled, 1 ondemand, 2 disabled. A pick writes the mode, refreshes the row and,
                // when the fragment was opened from a dialog, finishes with RESULT_OK; an index
                // above 2 leaves the mode unchanged.
                CharSequence[] options;
                if (FlipboardManager.isChina) {
                    options = getResources().getStringArray(R.array.reduce_data_options_international);
                } else {
                    options = getResources().getStringArray(R.array.reduce_data_options);
                }

                int selected;
                switch (NetworkManager.instance.mobileDataSetting) {
                    case "enabled":
                        selected = 0;
                        break;
                    case "ondemand":
                        selected = 1;
                        break;
                    case "disabled":
                        selected = 2;
                        break;
                    default:
                        selected = -1;
                        break;
                }

                new FLAlertDialog.Builder(activity)
                        .setTitle(R.string.reduce_data_options_title)
                        .setSingleChoiceItems(options, selected, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        NetworkManager.instance.setMobileDataSetting("enabled");
                                        break;
                                    case 1:
                                        NetworkManager.instance.setMobileDataSetting("ondemand");
                                        break;
                                    case 2:
                                        NetworkManager.instance.setMobileDataSetting("disabled");
                                        break;
                                }
                                refreshPreference("pref_reduce_data");
                                if (openedFromDialog) {
                                    flipboardActivity.setResult(Activity.RESULT_OK);
                                    flipboardActivity.finish();
                                }
                            }
                        })
                        .show();
                break;
            }
            case "pref_notification_settings":
                ActivityUtil.openSettings(activity, 1);
                return true;

            case "pref_advanced":
                ActivityUtil.openSettings(activity, 2);
                return true;

            case "pref_content_cache":
                ActivityUtil.openSettings(activity, 3);
                return true;

            case "pref_key_flua_link":
                final String prefix = "http://events.server.example:3000";
                final FlipboardActivity hostActivity = flipboardActivity;
                // Asks for an email, prefilled with the last one that succeeded, then posts this
                // device's events URL to that user through the chat client. autoDismiss is off, so
                // the dialog stays open on an invalid email or a failed send. It closes only on
                // success or Cancel, and dismissing it hides the keyboard.
                final EditTextDialogFragment fragment = new EditTextDialogFragment();
                String emailFromPrefs = FlipboardManager.instance.sharedPreferences.getString("pref_key_flua_link_email", null);

                if (emailFromPrefs != null) {
                    fragment.text = emailFromPrefs;
                } else {
                    fragment.hint = "Hipchat Login Email";
                }

                // Input is kept to one line and typed as an email address.
                fragment.inputType = InputType.TYPE_TEXT_FLAG_MULTI_LINE |
                        InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
                fragment.singleLine = true;
                fragment.cancelable = false;
                fragment.autoDismiss = false;
                fragment.title = "Send your device's FLUA url to hipchat";
                fragment.setPositiveButton(R.string.confirm_button);
                fragment.setNegativeButton(R.string.dialog_cancel);
                fragment.listener = new FLDialogAdapter() {
                    @Override
                    public final void onPositiveClick(DialogFragment id) {
                        final FLEditText editText = fragment.editText;
                        if (editText != null) {
                            final String email = editText.getText().toString();
                            if (JavaUtil.isValidEmail(email)) {
                                // The URL is the events host, then "/events/", then the device
                                // udid and "-android"; for example, udid abc gives prefix +
                                // "/events/abc-android".
                                final String url = prefix + "/events/" + FlipboardManager.instance.udid + "-android";
                                final HipChatClient$MessageUserBody body = new HipChatClient$MessageUserBody(url);
                                // The call object is created on the calling thread, execute runs
                                // on the io scheduler, and the result is handled on the main
                                // thread. IOException is wrapped in a RuntimeException so that it
                                // reaches onError.
                                Observable.just(HipChatClient.createNetwork().messageUser(email, body))
                                        .subscribeOn(Schedulers.io())
                                        .map(new Func1<Call, Response>() {
                                            @Override
                                            public Response call(Call call) {
                                                try {
                                                    return call.execute();
                                                } catch (IOException e) {
                                                    throw new RuntimeException("IO error", e);
                                                }
                                            }
                                        })
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new ObserverAdapter() {

                                            @Override
                                            public void onNext(Object o) {
                                                Response response = (Response) o;
                                                // Only HTTP 204 counts as success, and only then is
                                                // the email remembered and the dialog closed. Any
                                                // other code shakes the field and shows the response
                                                // message.
                                                if (response.code() == 204) {
                                                    FlipboardManager.instance.sharedPreferences.edit().putString("pref_key_flua_link_email", email).apply();
                                                    fragment.dismiss();
                                                    hostActivity.getToast().show(R.drawable.checked_icon, "success");
                                                } else {
                                                    AndroidUtil.createShakeAnimation(editText).start();
                                                    hostActivity.getToast().show(R.drawable.ic_toast_brokenlink, response.message());
                                                }
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                String message = e.getMessage();
                                                // An error whose message mentions 404 is shown as a
                                                // hint to check the email. Any other message is
                                                // shown as it is.
                                                if (message != null && message.contains("404")) {
                                                    message = "Please ensure your email is correct";
                                                    AndroidUtil.createShakeAnimation(editText).start();
                                                }

                                                hostActivity.getToast().show(R.drawable.ic_toast_brokenlink, message);
                                            }
                                        });
                            } else {
                                AndroidUtil.createShakeAnimation(editText).start();
                            }
                        }
                    }

                    @Override
                    public final void onNegativeClick(DialogFragment id) {
                        fragment.dismiss();
                    }

                    @Override
                    public final void onDismiss(DialogFragment id) {
                        AndroidUtil.hideSoftKeyboard(hostActivity);
                    }
                };
                fragment.show(hostActivity, "flua_dialog");
                break;

            case "pref_content_cache_clear":
                // Clearing the cache needs confirmation, and is followed by the restart prompt.
                new FLAlertDialog.Builder(activity)
                        .setTitle(R.string.settings_cache_clear_title)
                        .setMessage(R.string.settings_cache_clear_message)
                        .setNegativeButton(R.string.dialog_cancel, null)
                        .setPositiveButton(R.string.confirm_button, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                FlipboardUtil.clearCache();
                                showRestartDialog();
                            }
                        })
                        .show();
                return true;

            case "pref_widget_updates":
                // Nothing happens while widget updates are locked. A stored interval of -1 is
                // first rewritten as 0. The current interval preselects 0 for off, 1 for anything
                // under 2 hours and 2 otherwise, so a stored 12-hour interval preselects 2.
                if (!flipboardManager.widgetUpdatesLocked) {
                    final FlipboardWidgetManager widgetManager = FlipboardWidgetManager.getInstance();
                    long interval = widgetManager.getUpdateInterval();
                    final SharedPreferences widgetPrefs = FlipboardWidgetManager.getPreferences(activity);
                    if (interval == -1) {
                        widgetPrefs.edit().putInt("widget_updates", 0).apply();
                    }
                    int selection;
                    if (interval <= 0) {
                        selection = 0;
                    } else if (interval > 0 && interval < 2 * 3600 * 1000) {
                        selection = 1;
                    } else {
                        selection = 2;
                    }
                    FLAlertDialog.Builder builder = new FLAlertDialog.Builder(activity);
                    FLAlertDialog.Builder builder1 = builder.setTitle(R.string.widget_settings_title);
                    DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            int interval;
                            // The default label shares case 0, so any index other than 1 or 2
                            // turns updates off. Choices 1 and 2 store 1 hour and 12 hours in
                            // milliseconds.
                            switch (which) {
                                case 0:
                                default:
                                    interval = 0;
                                    break;
                                case 1:
                                    interval = 1 * 3600 * 1000;
                                    break;
                                case 2:
                                    interval = 12 * 3600 * 1000;
                                    break;
                            }
                            widgetPrefs.edit().putInt("widget_updates", interval).apply();
                            // Turning updates off only stores 0; scheduleUpdates is called only
                            // for a positive interval.
                            if (interval > 0) {
                                widgetManager.scheduleUpdates(interval);
                            }

                            refreshPreference("pref_widget_updates");
                            if (openedFromDialog) {
                                flipboardActivity.setResult(LaunchActivity.RESULT_OK);
                                flipboardActivity.finish();
                            }
                        }
                    };
                    builder1.setSingleChoiceItems(builder1.getContext().getResources().getTextArray(R.array.widget_updates_values), selection, onClickListener)
                            .show();
                }
                break;

            case "pref_fetch_for_offline":
                // Starts a SyncJob over the user's sections, with the host activity passed in.
                new SyncJob(flipboardActivity, flipboardManager.user.sections)
                        .start();
                break;

            case "server_baseurl":
                showServerUrlDialog();
                break;

            case "app_version_value": {
                // The field accepts only digits and dots and is prefilled with the numeric base of
                // the saved version, with the cursor at the end. If the saved value doesn't match
                // the pattern, the field stays empty and no suffix is kept.
                View customView = View.inflate(getActivity(), R.layout.new_flipboard_contrib_message, null);
                final FLEditText edittext = (FLEditText) customView.findViewById(R.id.new_flipboard_text);
                edittext.setHint(R.string.app_version_value_hint);
                edittext.setRawInputType(InputType.TYPE_CLASS_PHONE);
                edittext.setKeyListener(DigitsKeyListener.getInstance("0123456789."));
                String savedVersion = prefs.getString("app_version_value", FLPreferenceFragment.appVersion);
                String prereleaseSuffix = "";
                final Matcher m = FLPreferenceFragment.versionPattern.matcher(savedVersion);
                if (m.matches()) {
                    String version = m.group(1);
                    edittext.setText(version);
                    edittext.setSelection(version.length());
                    // A version without a suffix has no third group
                    prereleaseSuffix = m.group(3) != null ? m.group(3) : "";
                }
                final String prereleaseFinal = prereleaseSuffix;
                new FLAlertDialog.Builder(activity)
                        .setTitle(R.string.app_version_dialog_title)
                        .setView(customView)
                        .setPositiveButton(R.string.dialog_done, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String version = edittext.getText().toString().trim().replace(" ", "");
                                // Typing the real base version restores the exact app version.
                                // Anything else becomes the typed text plus "-override" plus the
                                // saved suffix. For example, with a saved "4.2.1-beta" and input
                                // "4.3", the stored value is "4.3-override-beta", and a later edit
                                // keeps "-beta".
                                if (FLPreferenceFragment.baseVersion.equals(version)) {
                                    setAppVersionOverride(FLPreferenceFragment.appVersion);
                                } else {
                                    setAppVersionOverride(version + "-override" + prereleaseFinal);
                                }
                            }
                        })
                        .setNegativeButton(R.string.dialog_cancel, null)
                        .setNeutralButton(R.string.dialog_reset, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                setAppVersionOverride(FLPreferenceFragment.appVersion);
                            }
                        })
                        .show();
                break;
            }

            case "flipmag_proxy_server": {
                // Done saves the trimmed URL with its spaces removed and passes it to
                // changeListener, which updates the summary. Reset restores the built-in default
                // the same way.
                View customView = View.inflate(getActivity(), R.layout.new_flipboard_contrib_message, null);
                final FLEditText editText = (FLEditText) customView.findViewById(R.id.new_flipboard_text);
                editText.setHint(R.string.new_flipmag2_serverurl_message);
                editText.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_VARIATION_URI);
                editText.setText(prefs.getString("flipmag_proxy_server", "http://cdn.server.example/mag-beta/mag"));
                new FLAlertDialog.Builder(activity)
                        .setTitle(R.string.new_flipmag2_serverurl_title)
                        .setView(customView)
                        .setPositiveButton(R.string.dialog_done, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String serverUrl = editText.getText().toString().trim().replace(" ", "");
                                prefs.edit().putString("flipmag_proxy_server", serverUrl).apply();
                                changeListener.onPreferenceChange(findPreference("flipmag_proxy_server"), serverUrl);
                            }
                        })
                        .setNegativeButton(R.string.dialog_cancel, null)
                        .setNeutralButton(R.string.dialog_reset, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                prefs.edit().putString("flipmag_proxy_server", "http://cdn.server.example/mag-beta/mag").apply();
                                changeListener.onPreferenceChange(findPreference("flipmag_proxy_server"), "http://cdn.server.example/mag-beta/mag");
                            }
                        })
                        .show();
                break;
            }

            case "adserver_baseurl":
                showAdServerDialog();
                break;

            // OK stores the text as typed, even when it is empty, so an empty override shows a
            // blank summary rather than "Not overridden". Reset removes the key, and the summary
            // then reads "Not overridden".
            case "ad_override": {
                View customView = View.inflate(getActivity(), R.layout.new_flipboard_contrib_message, null);
                final FLEditText editText = (FLEditText) customView.findViewById(R.id.new_flipboard_text);
                editText.setHint(R.string.ad_overide_dialog_title);
                editText.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_VARIATION_URI);
                editText.setText(prefs.getString("ad_override", null));
                new FLAlertDialog.Builder(activity)
                        .setTitle(R.string.ad_overide_dialog_title)
                        .setView(customView)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                prefs.edit().putString("ad_override", String.valueOf(editText.getText())).apply();
                                refreshPreference("ad_override");
                            }
                        })
                        .setNegativeButton(R.string.dialog_cancel, null)
                        .setNeutralButton(R.string.dialog_reset, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                prefs.edit().remove("ad_override").apply();
                                refreshPreference("ad_override");
                            }
                        })
                        .show();
                break;
            }

            // Works like the ad override dialog but for the order override key: OK stores the text
            // as typed and Reset removes the key.
            case "order_override": {
                View customView = View.inflate(getActivity(), R.layout.new_flipboard_contrib_message, null);
                final FLEditText editText = (FLEditText) customView.findViewById(R.id.new_flipboard_text);
                editText.setHint(R.string.order_overide_dialog_title);
                editText.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_VARIATION_URI);
                editText.setText(prefs.getString("order_override", null));
                new FLAlertDialog.Builder(activity)
                        .setTitle(R.string.order_overide_dialog_title)
                        .setView(customView)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                prefs.edit().putString("order_override", String.valueOf(editText.getText())).apply();
                                refreshPreference("order_override");
                            }
                        })
                        .setNegativeButton(R.string.dialog_cancel, null)
                        .setNeutralButton(R.string.dialog_reset, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                prefs.edit().remove("order_override").apply();
                                refreshPreference("order_override");
                            }
                        })
                        .show();
                break;
            }

            // updateSummary has no case for flipmag2_url, so the refresh after OK or Reset leaves
            // this row's summary as it was.
            case "flipmag2_url": {
                View customView = View.inflate(getActivity(), R.layout.new_flipboard_contrib_message, null);
                final FLEditText editText = (FLEditText) customView.findViewById(R.id.new_flipboard_text);
                editText.setHint(R.string.flipmag2_url_title);
                editText.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_VARIATION_URI);
                editText.setText(prefs.getString("flipmag2_url", "http://cdn.server.example/mag2"));
                new FLAlertDialog.Builder(activity)
                        .setTitle(R.string.flipmag2_url_title)
                        .setView(customView)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                prefs.edit().putString("flipmag2_url", String.valueOf(editText.getText())).apply();
                                refreshPreference("flipmag2_url");
                            }
                        })
                        .setNegativeButton(R.string.dialog_cancel, null)
                        .setNeutralButton(R.string.dialog_reset, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                prefs.edit().remove("flipmag2_url").apply();
                                refreshPreference("flipmag2_url");
                            }
                        })
                        .show();
                break;
            }

            case "locale_override":
                showLocaleDialog();
                break;

            case "location_override": {
                // Preselects from the live NetworkManager override, not from prefs. Choice 0
                // clears both the pref and the live value, choice 1 stores the fixed address in
                // both, and neither choice shows a restart dialog.
                int selected = (NetworkManager.instance.locationOverride == null) ? 0 : 1;
                new FLAlertDialog.Builder(activity)
                        .setTitle(R.string.new_location_override_title)
                        .setSingleChoiceItems(locationOptions, selected, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0) {
                                    prefs.edit().remove("location_override").apply();
                                    NetworkManager.instance.locationOverride = null;
                                } else {
                                    String ipAddress = "203.0.113.0";
                                    prefs.edit().putString("location_override", ipAddress).apply();
                                    NetworkManager.instance.locationOverride = ipAddress;
                                }
                                refreshPreference("location_override");
                            }
                        })
                        .show();
                break;
            }

            // Empty input removes the override, so the summary falls back to the config URL or the
            // local placeholder. Reset also removes it and puts the config URL in the field. The
            // second setHint call replaces the first hint.
            case "override_rss_html": {
                View customView = View.inflate(getActivity(), R.layout.new_flipboard_contrib_message, null);
                final FLEditText editText = (FLEditText) customView.findViewById(R.id.new_flipboard_text);
                editText.setHint(R.string.new_flipmag2_serverurl_message);
                editText.setText(prefs.getString("override_rss_html", ""));
                editText.setHint("http://localhost/template.html");
                new FLAlertDialog.Builder(activity)
                        .setTitle(R.string.new_rss_html_url_title)
                        .setView(customView)
                        .setPositiveButton(R.string.confirm_button, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String version = editText.getText().toString().trim().replace(" ", "");
                                if (version.isEmpty()) {
                                    prefs.edit().remove("override_rss_html").apply();
                                } else {
                                    editText.setText(version);
                                    prefs.edit().putString("override_rss_html", version).apply();
                                }
                                refreshPreference("override_rss_html");
                            }
                        })
                        .setNeutralButton(R.string.dialog_reset, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                editText.setText(flipboardManager.getConfig().FeedTemplateHTMLURLString);
                                prefs.edit().remove("override_rss_html").apply();
                                refreshPreference("override_rss_html");
                            }
                        })
                        .setNegativeButton(R.string.dialog_cancel, null)
                        .show();
                break;
            }

            case "pref_key_crash":
                throw new RuntimeException("Test crash");

            case "pref_key_update_prompt":
                flipboardManager.showUpdatePrompt((Activity) flipboardActivity);
                break;

            case "pref_key_rate_me":
                // Sets SectionFragment's shared fetchInProgress flag and shows the rate-me title
                // as a toast.
                SectionFragment.fetchInProgress.set(true);
                flipboardActivity.getToast().show(0, getResources().getString(R.string.engage_rate_me_dialog_title));
                break;

            case "pref_key_force_section_template":
                showForcedTemplateDialog();
                break;

            case "pref_high_density_cover_template":
                // Index 0 is the localised default label and removes the key. Any other pick
                // stores the label text itself, which updateSummary then shows. Every pick is
                // followed by the restart prompt.
                final String[] templates = new String[]{getResources().getString(R.string.high_res_cover_default), "Home Feed Cover Stacked", "Home Feed Cover Side By Side"};
                new FLAlertDialog.Builder(activity)
                        .setTitle(R.string.high_res_cover_template_title).setItems(templates, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            FlipboardManager.instance.sharedPreferences.edit().remove("pref_high_density_cover_template").apply();
                        } else {
                            String key = templates[which];
                            FlipboardManager.instance.sharedPreferences.edit().putString("pref_high_density_cover_template", key).apply();
                        }
                        refreshPreference("pref_high_density_cover_template");
                        showRestartDialog();
                    }
                }).show();
                break;

            default:
                return false;
        }

        return false;
    }

    /**
     * Shows the locale list with the stored override checked, and index 0 checked when nothing
     * matches. The loop starts at 1 because index 0 is "System Provided", which is never stored.
     */
    final void showLocaleDialog() {
        String currentLocale = prefs.getString("locale_override", null);
        int selected = 0;
        for (int i = 1; i < localeOptions.length; i++) {
            if (localeOptions[i].equals(currentLocale)) {
                selected = i;
            }
        }

        final String[] options;
        // A stored locale that isn't in the list, and isn't "System Provided", is put first, so
        // that the selected index 0 marks it. For example, a stored "sv_SE" gives 19 options, with
        // "sv_SE" checked and "System Provided" moved to index 1.
        if (selected == 0 && currentLocale != null && !currentLocale.equals(localeOptions[0])) {
            options = new String[localeOptions.length + 1];
            options[0] = currentLocale;
            System.arraycopy(localeOptions, 0, options, 1, localeOptions.length);
        } else {
            options = localeOptions;
        }
        new FLAlertDialog.Builder(activity)
                .setTitle(R.string.new_locale_override_title)
                .setSingleChoiceItems(options, selected, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String locale = options[which];
                        // "Custom..." closes the list and asks for free text prefilled with the
                        // current value. Empty text removes the override, Cancel reopens the list,
                        // and a confirmed value refreshes the summary and offers a restart.
                        if ("Custom...".equals(locale)) {
                            dialog.dismiss();
                            View customView = View.inflate(getActivity(), R.layout.new_flipboard_contrib_message, null);
                            final FLEditText editText = (FLEditText) customView.findViewById(R.id.new_flipboard_text);
                            editText.setRawInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                            editText.setHint("en_US");
                            editText.setText(currentLocale);
                            new FLAlertDialog.Builder(activity)
                                    .setTitle("Enter a locale:")
                                    .setView(customView)
                                    .setPositiveButton(R.string.confirm_button, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            String value = editText.getText().toString().trim().replace(" ", "");
                                            if (value.isEmpty()) {
                                                prefs.edit().remove("locale_override").apply();
                                            } else {
                                                prefs.edit().putString("locale_override", value).apply();
                                            }
                                            editText.setText(value);
                                            refreshPreference("locale_override");
                                            showRestartDialog();
                                        }
                                    })
                                    .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            showLocaleDialog();
                                        }
                                    })
                                    .show();
                        } else {
                            // "System Provided" removes the override. Any other entry, including a
                            // prepended custom one, is stored as the override and followed by the
                            // restart prompt.
                            if ("System Provided".equals(locale)) {
                                prefs.edit().remove("locale_override").apply();
                            } else {
                                prefs.edit().putString("locale_override", locale).apply();
                            }
                            refreshPreference("locale_override");
                            showRestartDialog();
                        }
                    }
                })
                .show();
    }

    /**
     * Lists "Not forced" followed by the application's matching templates by name. The template
     * list is read again on click, so the indexes assume it hasn't changed while the dialog was
     * open.
     */
    private void showForcedTemplateDialog() {
        String[] options = new String[FlipboardApplication.instance.matchingTemplates.size() + 1];
        options[0] = "Not forced";

        List<SectionPageTemplate> templates = FlipboardApplication.instance.matchingTemplates;
        for (int i = 0, len = templates.size(); i < len; i++) {
            options[i + 1] = templates.get(i).name;
        }

        new FLAlertDialog.Builder(activity)
                .setTitle(R.string.new_force_section_template_title)
                .setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            forcedSectionTemplate = null;
                        } else {
                            // Choice n maps to template n-1, because of the "Not forced" entry at
                            // index 0; for example, choice 2 picks the second template.
                            which--;
                            forcedSectionTemplate = FlipboardApplication.instance.matchingTemplates.get(which);
                        }
                        refreshPreference("pref_key_force_section_template");
                    }
                })
                .show();
    }

    /**
     * Builds a per-schedule, per-feed key; for example, scheduleId "s1" and feedId "f9" give
     * "pref_key_s1_feed_shown_f9".
     */
    public static String feedShownKey(String scheduleId, String feedId) {
        return String.format("pref_key_%s_feed_shown_%s", scheduleId, feedId);
    }

    /**
     * Internal builds default to the beta ad server and other builds to the production one; the
     * tools screen seeds the ad server row with this value.
     */
    public static String defaultAdServerUrl() {
        return FlipboardManager.instance.isInternalBuild ? "https://ads-beta.server.example" : "https://ads.server.example";
    }

    /**
     * Lists every stored and built-in server URL plus an "add" entry, sorted, with the current URL
     * checked. Adding a URL reopens the picker, Done switches to the checked URL, and Reset goes
     * back to production with an empty stored set.
     */
    final void showServerUrlDialog() {
        HashSet<String> pastServerUrls = (HashSet<String>) prefs.getStringSet("server_base_urls", new HashSet<String>());
        pastServerUrls.addAll(defaultServerUrls);

        final String currentServerUrl = prefs.getString("server_baseurl", "https://prod.server.example");
        // The array is one longer than the set. toArray fills the set's elements from the start,
        // and the spare last slot is then overwritten with the add label before sorting; for
        // example, 5 defaults plus 1 saved URL give 7 entries.
        final String[] serverUrls = pastServerUrls.toArray(new String[pastServerUrls.size() + 1]);
        serverUrls[serverUrls.length - 1] = getString(R.string.settings_add_server_url_dialog_title);
        Arrays.sort(serverUrls);
        // indexOf gives -1 when the current URL isn't listed, and then no row is checked.
        int selectedServerUrl = Arrays.asList(serverUrls).indexOf(currentServerUrl);
        final HashSet<String> finalPastServerUrls = pastServerUrls;
        new FLAlertDialog.Builder(activity)
                .setTitle(R.string.settings_select_server_url_dialog_title)
                .setSingleChoiceItems(serverUrls, selectedServerUrl, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 0 of the sorted array is handled as the add entry, so this branch
                        // assumes the add label sorts ahead of every URL. Taps on other rows only
                        // move the check mark until Done.
                        if (which == 0) {
                            dialog.dismiss();
                            View customView = View.inflate(getActivity(), R.layout.new_flipboard_contrib_message, null);
                            final FLEditText editText = (FLEditText) customView.findViewById(R.id.new_flipboard_text);
                            editText.setHint(R.string.new_flipmag2_serverurl_message);
                            editText.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_VARIATION_URI);
                            editText.setText("https://.server.example");
                            editText.setSelection(8);
                            new FLAlertDialog.Builder(activity)
                                    .setTitle(R.string.settings_server_urls_dialog_add)
                                    .setView(customView)
                                    .setPositiveButton(R.string.add_button, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            HashSet<String> serverUrls = (HashSet<String>) prefs.getStringSet("server_base_urls", new HashSet<String>());
                                            serverUrls.add(editText.getText().toString().trim().replace(" ", ""));
                                            // The stored set is rewritten together with its size.
                                            // The add dialog's dismiss listener then reopens the
                                            // picker, rebuilt from prefs, whether Add or Cancel
                                            // was pressed.
                                            prefs.edit().remove("server_base_urls").putStringSet("server_base_urls", serverUrls).putInt("server_base_urls_size", serverUrls.size()).apply();
                                        }
                                    })
                                    .setNegativeButton(R.string.dialog_cancel, null)
                                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            showServerUrlDialog();
                                        }
                                    })
                                    .show();
                        }
                    }
                })
                .setPositiveButton(R.string.dialog_done, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // getSelectedPosition gives the row checked when Done is pressed. A change
                        // stores the URL and the merged set, updates the summary through
                        // changeListener and offers a restart; picking the current URL does
                        // nothing.
                        int selection = ((FLAlertDialog) dialog).getSelectedPosition();
                        String newUrl = serverUrls[selection];
                        if (!newUrl.equals(currentServerUrl)) {
                            prefs.edit().putString("server_baseurl", newUrl).putStringSet("server_base_urls", finalPastServerUrls).putInt("server_base_urls_size", finalPastServerUrls.size()).apply();
                            changeListener.onPreferenceChange(findPreference("server_baseurl"), newUrl);
                            showRestartDialog();
                        }
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, null)
                .setNeutralButton(R.string.settings_server_urls_dialog_reset, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Reset stores the production URL, empties the stored set, updates the
                        // summary and offers a restart.
                        prefs.edit().putString("server_baseurl", "https://prod.server.example").putStringSet("server_base_urls", new HashSet<String>()).putInt("server_base_urls_size", 0).apply();
                        changeListener.onPreferenceChange(findPreference("server_baseurl"), "https://prod.server.example");
                        showRestartDialog();
                    }
                })
                .show();
    }

    final void showAdServerDialog() {
        HashSet<String> pastServerUrls = (HashSet<String>) prefs.getStringSet("ad_server_base_urls", new HashSet<String>());
        pastServerUrls.addAll(defaultAdServerUrls);

        final String currentServerUrl = prefs.getString("adserver_baseurl", FLPreferenceFragment.defaultAdServerUrl());
        final String[] serverUrls = pastServerUrls.toArray(new String[pastServerUrls.size() + 1]);
        serverUrls[serverUrls.length - 1] = getString(R.string.settings_add_server_url_dialog_title);
        Arrays.sort(serverUrls);
        int selectedServerUrl = Arrays.asList(serverUrls).indexOf(currentServerUrl);
        final HashSet<String> finalPastServerUrls = pastServerUrls;
        new FLAlertDialog.Builder(activity)
                .setTitle(R.string.settings_select_ad_server_url_dialog_title)
                .setSingleChoiceItems(serverUrls, selectedServerUrl, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            dialog.dismiss();
                            View customView = View.inflate(getActivity(), R.layout.new_flipboard_contrib_message, null);
                            final FLEditText editText = (FLEditText) customView.findViewById(R.id.new_flipboard_text);
                            editText.setHint(R.string.new_flipmag2_serverurl_message);
                            editText.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_VARIATION_URI);
                            editText.setText("http://.server.example");
                            editText.setSelection(7);
                            new FLAlertDialog.Builder(activity)
                                    .setTitle(R.string.settings_server_urls_dialog_add)
                                    .setView(customView)
                                    .setPositiveButton(R.string.add_button, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            HashSet<String> adServerUrls = (HashSet<String>) prefs.getStringSet("ad_server_base_urls", new HashSet<String>());
                                            adServerUrls.add(editText.getText().toString().trim().replace(" ", ""));
                                            prefs.edit().remove("ad_server_base_urls").putStringSet("ad_server_base_urls", adServerUrls).putInt("ad_server_base_urls_size", adServerUrls.size()).apply();
                                        }
                                    })
                                    .setNegativeButton(R.string.dialog_cancel, null)
                                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            showAdServerDialog();
                                        }
                                    })
                                    .show();
                        }
                    }
                })
                .setPositiveButton(R.string.dialog_done, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int selection = ((FLAlertDialog) dialog).getSelectedPosition();
                        String newUrl = serverUrls[selection];
                        if (!newUrl.equals(currentServerUrl)) {
                            prefs.edit().putString("adserver_baseurl", newUrl).putStringSet("ad_server_base_urls", finalPastServerUrls).putInt("ad_server_base_urls_size", finalPastServerUrls.size()).apply();
                            changeListener.onPreferenceChange(findPreference("adserver_baseurl"), newUrl);
                            showRestartDialog();
                        }
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, null)
                .setNeutralButton(R.string.settings_server_urls_dialog_reset, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        prefs.edit().putString("adserver_baseurl", FLPreferenceFragment.defaultAdServerUrl()).putStringSet("ad_server_base_urls", new HashSet<String>()).putInt("ad_server_base_urls_size", 0).apply();
                        changeListener.onPreferenceChange(findPreference("adserver_baseurl"), FLPreferenceFragment.defaultAdServerUrl());
                        showRestartDialog();
                    }
                })
                .show();
    }

    /**
     * Stores the version string, updates the row summary through changeListener, and clears the
     * cached userAgent and cachedVersionInfo.
     */
    final void setAppVersionOverride(String version) {
        prefs.edit().putString("app_version_value", version).apply();
        changeListener.onPreferenceChange(findPreference("app_version_value"), version);
        FlipboardApplication.instance.userAgent = null;
        FlipboardManager.instance.cachedVersionInfo = null;
    }

    /**
     * Handles changes on the rows that use the fragment itself as listener: fullscreen, logger
     * checkboxes and the two restart-only keys. Returning true accepts and persists the change;
     * any other key gets false, which rejects it.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object o) {
        switch (preference.getKey()) {
            case "pref_key_enable_leak_canary":
                showRestartDialog();
                return true;

            case "pref_key_replace_native_ads_with_video":
                showRestartDialog();
                return true;

            case "fullscreen":
                // The value is the box's new state, and the flag is applied to the host window
                // straight away.
                boolean isFullScreen = (Boolean) o;
                if (isFullScreen) {
                    flipboardActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                } else {
                    flipboardActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
                return true;
        }

        // Verify if it was a logging preference that was changed
        String key = preference.getKey();
        // Any key containing pref_key_log_ is a logger row. Its title, not its key, names the
        // logger, whose enabled flag is set to the new box state.
        if (key.contains("pref_key_log_")) {
            String loggerName = preference.getTitle().toString();
            boolean enableLogging = (Boolean) o;
            Log.getLogger(loggerName).setEnabled(enableLogging);
            return true;
        }
        return false;
    }

    /**
     * Hooks the row to changeListener and fires it once with the stored string, or "" when the key
     * is unset, so that the summary and side effects match stored state. The stored value must be
     * a string, because getString throws ClassCastException for other types.
     */
    private void bindPreference(Preference pref) {
        pref.setOnPreferenceChangeListener(changeListener);
        changeListener.onPreferenceChange(pref, prefs.getString(pref.getKey(), ""));
    }

    /**
     * A result code of 10 refreshes the read-later row whatever the request code. Otherwise,
     * request code 2, preset by the cache screen, refreshes the cache summary, and request code 4,
     * from the muted-sources screen, refreshes the muted count.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 10) {
            refreshPreference("pref_read_later");
        } else if (requestCode == 2) {
            refreshPreference("pref_content_cache");
        } else if (requestCode == 4) {
            refreshPreference("pref_muted_sources");
        }
    }

    /**
     * Registers a fresh observer on the remote content guide file. With showEditionPicker, the
     * first successful load shows an edition chooser; without it, loads update the manager's
     * editions and the edition summary.
     */
    void loadContentGuide(final boolean showEditionPicker) {
        if (contentGuideFile != null) {
            // Only one observer is kept: the previous one is detached before a new one takes its
            // place.
            contentGuideFile.removeObserver(contentGuideObserver);
        }

        contentGuideObserver = new RemoteWatchedFile.Observer() {
            @Override
            public final void onFileLoaded(String id, byte[] data, boolean shouldMagazineSync) {
                final ConfigContentGuide guide = JsonSerializationWrapper.fromJsonBytes(data, ConfigContentGuide.class);
                // A parse failure or a missing editions list is logged and reported to the manager
                // as a load failure.
                if (guide == null || guide.editions == null) {
                    Log.mainLog.error("Failed to load valid content guide, it or its sections is null");
                    getString(R.string.load_error_message);
                    FlipboardManager.notifyLoadFailure();
                } else if (showEditionPicker) {
                    // The picker observer detaches itself at once, so later reloads of the file
                    // don't open the picker again.
                    contentGuideFile.removeObserver(contentGuideObserver);
                    flipboardManager.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final List<ConfigEdition> editions = guide.editions;
                            // A synthetic system edition is inserted at index 0 of the parsed
                            // list. If no edition is flagged as current, the system entry stays
                            // preselected; if several are flagged, the last one wins.
                            ConfigEdition system = new ConfigEdition();
                            system.displayName = getString(R.string.edition_system);
                            system.language = "language_system";
                            system.locale = "locale_system";
                            editions.add(0, system);
                            CharSequence[] editionNames = new CharSequence[editions.size()];
                            int i = 0;
                            int chosenIndex = 0;
                            for (ConfigEdition edition : editions) {
                                editionNames[i] = edition.displayName != null ? edition.displayName : "";

                                if (edition.currentEdition) {
                                    chosenIndex = i;
                                }
                                i++;
                            }
                            final ConfigEdition currentEdition = editions.get(chosenIndex);

                            new FLAlertDialog.Builder(activity).setTitle(R.string.choose_edition_title)
                                    .setSingleChoiceItems(editionNames, chosenIndex, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(final DialogInterface dialog, int which) {
                                            ConfigEdition edition = editions.get(which);
                                            currentEdition.currentEdition = false;
                                            edition.currentEdition = true;

                                            FLProgressDialogFragment progressDialogFragment = new FLProgressDialogFragment();
                                            progressDialogFragment.setMessage(R.string.loading_in_progress);
                                            progressDialogFragment.show(flipboardActivity.getSupportFragmentManager(), "progress");
                                            // Running pending transactions adds the progress
                                            // fragment now, so that the
                                            // findFragmentByTag("progress") call after the reload
                                            // can find and dismiss it.
                                            flipboardActivity.getSupportFragmentManager().executePendingTransactions();

                                            FlipboardManager manager = flipboardManager;
                                            String language = edition.language;
                                            String locale = edition.locale;
                                            SharedPreferences.Editor editor = manager.sharedPreferences.edit();
                                            // The system entry clears both content guide keys; any
                                            // other edition stores its language and locale.
                                            if (language.equals("language_system") && locale.equals("locale_system")) {
                                                editor.remove("content_guide_language").remove("content_guide_locale");
                                            } else {
                                                editor.putString("content_guide_language", language).putString("content_guide_locale", locale);
                                            }
                                            editor.apply();
                                            // The remote files map is read under its own lock, and
                                            // a refresh is requested only if the content guide
                                            // file is already registered.
                                            synchronized (manager.remoteFiles) {
                                                if (manager.remoteFiles.get("contentGuide.json") != null) {
                                                    manager.remoteFiles.get("contentGuide.json").refresh();
                                                }
                                            }
                                            // Registers a non-picker observer again, so that the
                                            // refreshed guide updates the editions and closes the
                                            // progress dialog.
                                            loadContentGuide(false);
                                        }
                                    }).show();
                        }
                    });
                } else {
                    // Without a picker, the parsed editions go to the manager; then, on the UI
                    // thread, the progress dialog is dismissed if there is one and the summary is
                    // refreshed.
                    flipboardManager.setEditions(guide.editions);
                    flipboardManager.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            FLProgressDialogFragment progressDialogFragment = (FLProgressDialogFragment) flipboardActivity.getSupportFragmentManager().findFragmentByTag("progress");
                            if (progressDialogFragment != null) {
                                progressDialogFragment.dismissAllowingStateLoss();
                            }
                            refreshPreference("pref_international_content_guides");
                            // The activity is finished only when the fragment was opened from a
                            // dialog and a progress dialog was showing, that is after a real
                            // edition pick, not on the first background load.
                            if (FLPreferenceFragment.this.openedFromDialog && progressDialogFragment != null) {
                                flipboardActivity.setResult(Activity.RESULT_OK);
                                flipboardActivity.finish();
                            }
                        }
                    });
                }
            }

            @Override
            public final void onLoadFailed(String id) {
                FlipboardActivity.log.warn("fail loading sections.json: %s", id);
                getString(R.string.load_error_message);
                FlipboardManager.notifyLoadFailure();
            }

            @Override
            public final void onMaintenance(String result) {
                FlipboardActivity.log.warn("fail loading sections.json, maintenance: %s", result);
                flipboardManager.onServiceDownForMaintenance();
            }
        };

        // Registering returns the watched file, and the observer then receives load, failure or
        // maintenance callbacks.
        contentGuideFile = flipboardManager.getRemoteWatchedFile("contentGuide.json", contentGuideObserver);
    }

    /**
     * Asks whether to restart. Confirming restarts the app into LaunchActivity, and the negative
     * button does nothing.
     */
    final void showRestartDialog() {
        new FLAlertDialog.Builder(activity)
                .setMessage(R.string.pref_restart_dialog_title)
                .setNegativeButton(R.string.pref_restart_dialog_negative, null)
                .setPositiveButton(R.string.pref_restart_dialog_positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(activity, LaunchActivity.class);
                        FlipboardApplication.restartApp(activity, intent);
                    }
                })
                .show();
    }

    /**
     * Shared listener for bound rows. It sets the summary first: for a list, the entry whose value
     * matches (no match gives a null summary); for other rows, the raw value. Then it runs
     * key-specific side effects, and it always returns true so that the framework stores the new
     * value.
     */
    final Preference.OnPreferenceChangeListener changeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object o) {
            String value = o.toString();

            if (preference instanceof ListPreference) {
                ListPreference listPreference = (ListPreference) preference;
                int idx = listPreference.findIndexOfValue(value);
                preference.setSummary(idx >= 0 ? listPreference.getEntries()[idx] : null);
            } else {
                preference.setSummary(value);
            }

            switch (preference.getKey()) {
                case "pref_app_mode":
                    // The value is written explicitly only after setup. A value of 0 locks
                    // portrait and any other number follows the user's rotation, with 2 used when
                    // nothing is stored; a non-numeric value would throw NumberFormatException.
                    if (created) {
                        prefs.edit().putString("pref_app_mode", value).apply();
                    }
                    if (Integer.parseInt(prefs.getString("pref_app_mode", "2")) == 0) {
                        flipboardActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else {
                        flipboardActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                    }

                    // tvMode is compared before and after readAppMode, so a restart is offered
                    // only when the mode actually changes, and never during setup.
                    boolean oldTvMode = FlipboardApplication.instance.tvMode;
                    FlipboardApplication.instance.readAppMode(prefs);

                    if (created && oldTvMode != FlipboardApplication.instance.tvMode) {
                        showRestartDialog();
                    }
                    break;

                case "pref_key_first_launch_experiment_override":
                    if (created) {
                        showRestartDialog();
                    }
                    break;

                case "pref_font_size":
                    // The font scale is applied on every change, including the first call from
                    // bindPreference. Only changes after that one restart the activity.
                    FlipboardApplication.instance.applyFontScale();
                    if (fontSizeInitialized) {
                        flipboardActivity.restartActivity();
                    }

                    fontSizeInitialized = true;
                    break;

                case "pref_key_text_override":
                    if (created) {
                        showRestartDialog();
                    }

                    break;
            }

            return true;
        }
    };
}
