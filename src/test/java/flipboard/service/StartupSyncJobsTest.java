/*
 * Robolectric tests of cold start, config downloads, launch routing in TV mode, restoring user
 * state, read-item batching, the network check of offline download and usage-event upload, each
 * against a local FlapServer. prepare starts the server through Host.startApp and then appends
 * entries to the app's settings XML before the lazily created application first reads them, which
 * is how a test picks a signed-in user, a locale override or an app mode. network reports a Wi-Fi,
 * mobile or missing connection by broadcast and idles the main looper. stop restores the JVM
 * default locale, which the locale test changes, and shuts the server down only if a test prepared
 * one.
 */
package flipboard.service;

import static flipboard.app.Host.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import flap.server.FlapServer;
import flap.server.ServerState;
import flipboard.activities.FirstLaunchCategoryPickerActivity;
import flipboard.activities.FlipboardActivity;
import flipboard.activities.LaunchActivity;
import flipboard.app.FlipboardApplication;
import flipboard.app.Host;
import flipboard.app.R;
import flipboard.io.NetworkManager;
import flipboard.model.FeedItem;
import flipboard.toolbox.usage.UsageEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * Cold start, config files, launch routing (TV mode; LaunchActivityTest has cover and home),
 * user state (FlipboardManagerTest has offline changes), background sync, usage events.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartupSyncJobsTest {

    /**
     * Settings for a returning user: uid 1001 and the first run marked complete.
     */
    private static final String[] SIGNED_IN = {"<string name=\"uid\">1001</string>",
            "<boolean name=\"first_run_complete\" value=\"true\" />"};

    private FlapServer server;
    /**
     * Captured when the test instance is made, before any test can change the default through
     * locale_override.
     */
    private final Locale defaultLocale = Locale.getDefault();

    @After
    public void stop() {
        Locale.setDefault(defaultLocale);
        if (server != null) {
            server.stop();
        }
    }

    /** Points the not yet started app at a new server stand-in, with more settings (xml entries). */
    private void prepare(String... settings) throws Exception {
        server = Host.startApp();
        // The settings file in Robolectric's temporary data directory; it must already exist here,
        // or readString throws.
        Path prefs = RuntimeEnvironment.getTempDirectory().createIfNotExists("flipboard.app-dataDir")
                .resolve("shared_prefs").resolve("flipboard_settings.xml");
        // The entries go just before the closing </map> tag, so they land inside the map; with no
        // settings only a newline is added.
        Files.writeString(prefs, Files.readString(prefs).replace("</map>", String.join("\n", settings) + "\n</map>"));
    }

    /** The launcher icon tapped; returns the screen LaunchActivity hands on to. */
    private static Intent launch() {
        return shadowOf(Host.launch()).getNextStartedActivity();
    }

    /** Shows the screen of the intent, as Android would. */
    private static FlipboardActivity show(Intent intent) throws Exception {
        // The class comes from the intent's component by reflection, and the cast means only
        // FlipboardActivity screens can be shown this way.
        return (FlipboardActivity) Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    /** Android reports the network: connected on Wi-Fi or mobile, or none. */
    private static void network(Integer type) {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null means no network; otherwise a connected network of the given type with subtype 0.
        shadowOf(cm).setActiveNetworkInfo(type == null ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void coldStartSetsUpManagerAndAppliesLocaleOverride() throws Exception {
        prepare("<string name=\"locale_override\">de</string>");
        FlipboardApplication app = (FlipboardApplication) RuntimeEnvironment.getApplication();
        FlipboardManager manager = FlipboardManager.instance;

        // "de" alone is taken as de_DE
        assertEquals(new Locale("de", "DE"), Locale.getDefault());
        assertEquals(new Locale("de", "DE"), app.getResources().getConfiguration().locale);
        // Startup has loaded page templates and made the manager's handler by the time the
        // application is returned.
        assertFalse(app.sectionPageTemplates.isEmpty());
        assertNotNull(manager.handler);
        // The typeface and config load asynchronously, so they are waited for.
        assertTrue(idleUntil(() -> manager.titleTypeface != null && manager.configLoaded, 5000));
        // the background thread runs tasks one after another, and the database has its tables
        boolean[] ran = new boolean[1];
        // The database task is nested inside a background task; a one-column result for SELECT uid
        // shows the userstate table exists.
        manager.runInBackground("test", () -> manager.runDatabaseTask("userstate", false, new DatabaseHandler() {
            @Override
            public void run() {
                query("SELECT uid FROM userstate");
                ran[0] = cursor.getColumnCount() == 1;
            }
        }));
        assertTrue(idleUntil(() -> ran[0], 5000));
        // Waiting for init first, so the default handler being called is the one the start
        // installed.
        FlipboardApplication.waitForInit();
        // a crash of the app's threads passes the handlers the start set (the crash reporter's, then
        // the app's own, with no earlier one here) and is reported, not hidden by an error of theirs
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("crash"));
    }

    @Test
    public void configFilesComeFromTheServerOnceOnlineAndBundledCopiesBefore() throws Exception {
        // No network call before launching, so the app starts offline.
        prepare(SIGNED_IN);
        show(launch());
        FlipboardManager manager = FlipboardManager.instance;
        // no network yet: nothing fetched, config.json is the bundled copy
        assertTrue(idleUntil(() -> manager.configLoaded, 5000));
        assertNotNull(manager.configSettings);
        // Config is loaded but has no downloaded file, and trendingSearches stays null until the
        // server answers.
        assertFalse(manager.remoteFiles.get("config.json").file.exists());
        assertNull(manager.trendingSearches);

        network(ConnectivityManager.TYPE_WIFI);
        assertTrue(idleUntil(() -> manager.trendingSearches != null && manager.apiClientKey != null, 5000));
        // made by the server from its sections
        assertTrue(manager.trendingSearches.containsAll(java.util.Arrays.asList("Technology", "Science", "Travel", "Food")));
        // Each of the five files must be saved locally once fetched.
        for (String name : new String[]{"config.json", "services.json", "dynamicStrings.json", "trendingSearches.json", "apiClients.json"}) {
            assertTrue(name, idleUntil(() -> manager.remoteFiles.get(name).file.exists(), 5000));
        }
        assertFalse(manager.getConfigServices().isEmpty());
    }

    @Test
    public void firstLaunchInTvModeSkipsTheCover() throws Exception {
        prepare("<string name=\"pref_app_mode\">1</string>");
        // The first screen is the category picker, not the cover.
        assertEquals(FirstLaunchCategoryPickerActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void userStateRestoredAtSignInAndReadBackFromTheDatabase() throws Exception {
        prepare();
        // Set before the app starts: revision 3, three table-of-contents sections and one muted
        // domain.
        synchronized (server.state()) {
            ServerState.UserRec alice = server.state().user(1001);
            alice.stateRevision = 3;
            alice.stateData = new com.google.gson.JsonParser().parse("{\"tocSections\":["
                    + "{\"remoteid\":\"flipboard/topic/technology\",\"title\":\"Technology\",\"service\":\"flipboard\"},"
                    + "{\"remoteid\":\"flipboard/topic/science\",\"title\":\"Science\",\"service\":\"flipboard\"},"
                    + "{\"remoteid\":\"flipboard/topic/travel\",\"title\":\"Travel\",\"service\":\"flipboard\"}],"
                    + "\"mutedSourceDomains\":[\"spam.example\"]}").getAsJsonObject();
        }
        // prepare() was given no settings, so the app starts signed out and the login below
        // restores the stored state.
        RuntimeEnvironment.getApplication();
        network(ConnectivityManager.TYPE_WIFI);
        FlipboardManager manager = FlipboardManager.instance;
        manager.login("alice@example.com", "alice-password", false, (sender, message, arg) -> { });
        // Travel is the last section in the stored list, so its presence means the whole list was
        // applied.
        assertTrue(idleUntil(() -> "1001".equals(manager.user.uid) && manager.user.findSection("flipboard/topic/travel") != null, 5000));
        User alice = manager.user;
        assertEquals(3, alice.getRevision());
        assertEquals(java.util.Collections.singletonList("spam.example"), alice.userState.state.data.mutedSourceDomains);

        // the next start reads the user back from the database
        User stored = new User("1001");
        assertTrue(idleUntil(() -> stored.findSection("flipboard/topic/science") != null, 5000));
        assertEquals(3, stored.getRevision());
    }

    @Test
    public void readItemsGoOutInBatchesAndOfflineDownloadNeedsUnrestrictedNetwork() throws Exception {
        prepare(SIGNED_IN);
        FlipboardActivity home = show(launch());
        network(ConnectivityManager.TYPE_WIFI);
        FlipboardManager manager = FlipboardManager.instance;
        Section section = new Section("flipboard/topic/science", "Science", "flipboard", null, false);
        for (int i = 1; i <= 11; i++) {
            FeedItem item = new FeedItem();
            item.id = "item-" + i;
            manager.markItemRead(section, item);
            // After nine items and a pause the server still has none, showing reads are not sent
            // one at a time.
            if (i == 9) {
                Thread.sleep(300);
                assertEquals(0, readCount());
            }
            // ten make a batch; the eleventh waits for the next one, or for a flush
            assertTrue(i != 10 || idleUntil(() -> readCount() == 10 && manager.pendingReadItems.isEmpty(), 5000));
        }
        Thread.sleep(300);
        assertEquals(10, readCount());
        // A null item sends what is still pending, so the count goes from 10 to 11.
        manager.markItemRead(section, null);
        assertTrue(idleUntil(() -> readCount() == 11, 5000));

        // on mobile data with mobile use switched off the download stops at once with a notice
        network(ConnectivityManager.TYPE_MOBILE);
        // Mobile data switched off, combined with the mobile network just reported.
        NetworkManager.instance.setMobileDataSetting("disabled");
        new SyncJob(home, manager.user.sections).start();
        // The notice is a toast with a custom view whose child at index 1 holds the message text.
        View notice = ShadowToast.getLatestToast().getView();
        assertTrue(((TextView) ((ViewGroup) notice).getChildAt(1)).getText().toString()
                .equals(home.getString(R.string.sync_needs_network)));
        // No dialog was shown, so the job stopped before asking anything.
        assertNull(ShadowDialog.getLatestDialog());
    }

    private int readCount() {
        synchronized (server.state()) {
            return server.state().user(1001).readItems.size();
        }
    }

    @Test
    public void usageEventsKeptOfflineAndUploadedInBatches() throws Exception {
        prepare(SIGNED_IN);
        show(launch());
        // offline: the app-enter event and these stay on the device
        UsageEvent.create(UsageEvent.EventAction.viewed, UsageEvent.EventCategory.general).set(UsageEvent.CommonEventData.type, "one").submit();
        UsageEvent.create(UsageEvent.EventAction.viewed, UsageEvent.EventCategory.general).set(UsageEvent.CommonEventData.type, "two").submit();
        // Two seconds offline in which nothing may reach the server.
        Thread.sleep(2000);
        synchronized (server.state()) {
            assertEquals(0, server.state().usageUploads);
        }
        network(ConnectivityManager.TYPE_WIFI);
        // At least three events: the app-enter event plus the two submitted above.
        assertTrue(idleUntil(() -> {
            synchronized (server.state()) {
                return server.state().usageEvents >= 3;
            }
        }, 20000));
        synchronized (server.state()) {
            // Fewer uploads than events means at least one upload carried several events.
            assertTrue(server.state().usageUploads < server.state().usageEvents);
        }
    }
}
