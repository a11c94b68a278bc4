/*
 * Checks settings, about, daydream settings, developer screens and hints under Robolectric against
 * a local FlapServer. Before each test the server is started and a user is awaited; after each
 * test the server is stopped. openSettings starts a settings page through ActivityUtil and builds
 * the activity from the intent the application started. shown and tap then reach and click
 * preferences on that page, while listIn and pickRow choose rows in the list of whichever dialog
 * opened. Tests that need internal preferences set FlipboardManager.instance.isInternalBuild to
 * true before opening settings, so that page includes them.
 */
package flipboard.activities;

import static flipboard.app.Host.firstText;
import static flipboard.app.Host.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import flap.server.FlapServer;
import flipboard.app.Host;
import flipboard.app.R;
import flipboard.gui.debug.NetworkRequestListFragment;
import flipboard.gui.dialog.EditTextDialogFragment;
import flipboard.io.NetworkManager;
import flipboard.model.FeedItem;
import flipboard.service.FlapClient;
import flipboard.service.FlipboardManager;
import flipboard.service.HintManager;
import flipboard.service.Section;
import flipboard.util.ActivityUtil;
import flipboard.util.SocialHelper;
import java.util.ArrayList;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Settings, about, daydream settings, developer screens and hints. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SettingsJobsTest {

    /**
     * Set in startApp before every test and stopped in stop after it.
     */
    private FlapServer server;

    @Before
    public void startApp() throws Exception {
        server = Host.startApp();
        // Each test starts only after the app has a user, so sections and preferences are
        // available.
        Host.awaitUser();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The settings screen of that section, started as ActivityUtil.openSettingsPage starts it. */
    private static SettingsActivity openSettings(int section) throws Exception {
        // The settings are started from the application context, so the intent is taken from the
        // application's shadow rather than an activity's.
        ActivityUtil.openSettings(RuntimeEnvironment.getApplication(), section);
        // Takes the next intent the application started. Any earlier unread intent from the
        // application would be picked up instead of the settings one.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // The condition is never true, so this runs the looper for 300 ms while the settings
        // fragment attaches.
        Host.idleUntil(() -> false, 300);
        return settings;
    }

    private static FLPreferenceFragment shown(SettingsActivity settings) {
        return (FLPreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.generic_fragment_activity_fragment_container);
    }

    private static void tap(FLPreferenceFragment fragment, String key) throws InterruptedException {
        // Calls onPreferenceTreeClick directly, without a view, and then idles 200 ms so dialogs
        // or started screens can appear.
        fragment.onPreferenceTreeClick(fragment.getPreferenceScreen(), fragment.findPreference(key));
        Host.idleUntil(() -> false, 200);
    }

    /**
     * Depth-first search that returns the first ListView found, or null when the tree has none.
     */
    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = listIn(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    private static void pickRow(Dialog dialog, int row) {
        ListView list = listIn(dialog.getWindow().getDecorView());
        // Clicks with a row view freshly built by the adapter, then idles the main looper so the
        // dialog's listener and any posted work run before the caller checks.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mobileDataSettingAndFluaLink() throws Exception {
        Host.sendConnectivity();
        // an internal build shows the internal tools
        FlipboardManager.instance.isInternalBuild = true;
        SettingsActivity settings = openSettings(0);
        FLPreferenceFragment main = shown(settings);
        assertEquals(settings.getString(R.string.settings), String.valueOf(settings.getToolbar().getTitle()));

        tap(main, "pref_reduce_data");
        // Row 2 of the reduce-data dialog sets the mobile data setting to "disabled" and the
        // summary to the no-image title.
        pickRow(ShadowDialog.getLatestDialog(), 2);
        assertEquals("disabled", NetworkManager.instance.mobileDataSetting);
        assertEquals(settings.getString(R.string.reduce_data_title_no_image), main.findPreference("pref_reduce_data").getSummary());

        // the usage link wants a valid e-mail: nothing is sent or kept, the dialog stays
        tap(main, "pref_key_flua_link");
        EditTextDialogFragment flua = (EditTextDialogFragment) settings.getSupportFragmentManager().findFragmentByTag("flua_dialog");
        // Text with no valid address: the positive button must leave the dialog open and store no
        // e-mail preference.
        flua.editText.setText("not an address");
        ((AlertDialog) flua.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(flua.getDialog().isShowing());
        assertNull(FlipboardManager.instance.sharedPreferences.getString("pref_key_flua_link_email", null));
    }

    @Test
    @Config(qualifiers = "large")
    public void autoAppModeOpensTheTabletHomeOnALargeScreen() throws Exception {
        Host.sendConnectivity();
        // signIn reports its outcome as a string, and "signed in" is the only one accepted here.
        assertEquals("signed in", Host.signIn("alice", "alice-password"));
        // the app mode setting is left at "auto"
        LaunchActivity launch = Host.launch();
        // With the app mode at auto and the large qualifier, launch must go straight to
        // TOCActivity.
        Intent home = shadowOf(launch).getNextStartedActivity();
        assertEquals(TOCActivity.class.getName(), home.getComponent().getClassName());
        TOCActivity toc = Robolectric.buildActivity(TOCActivity.class, home).setup().get();
        assertNotNull(toc.tocView);
    }

    @Test
    public void aboutTermsAndLicenses() throws Exception {
        Host.sendConnectivity();
        SettingsActivity settings = openSettings(0);
        // The about screen is opened with the very intent the pref_about preference carries.
        Intent aboutIntent = shown(settings).findPreference("pref_about").getIntent();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, aboutIntent).setup().get();
        // Drains intents started while the about screen was set up, so the next reads see only the
        // taps below.
        while (shadowOf(about).getNextStartedActivity() != null) {
            // screens started before
        }

        // the config has no terms URL: the tap does nothing
        about.findViewById(R.id.about_terms).performClick();
        // With no terms URL in the config, the tap starts nothing.
        assertNull(shadowOf(about).getNextStartedActivity());

        // Once the config has a terms URL, the same tap opens DetailActivity with that URL in
        // detail_open_url.
        FlipboardManager.instance.getConfig().TermsOfUseURLString = server.baseUrl() + "/terms";
        about.findViewById(R.id.about_terms).performClick();
        Intent terms = shadowOf(about).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/terms", terms.getStringExtra("detail_open_url"));

        about.findViewById(R.id.about_licenses).performClick();
        Intent licenses = shadowOf(about).getNextStartedActivity();
        GenericFragmentActivity screen = Robolectric.buildActivity(GenericFragmentActivity.class, licenses).setup().get();
        // Idles so the fragment transaction commits before the fragment is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag("generic_fragment_type") instanceof LicensesFragment);
        // The licenses text must include the Retrofit entry.
        assertTrue(firstText(screen.findViewById(R.id.generic_fragment_activity_fragment_container)).contains("Retrofit"));
    }

    @Test
    public void daydreamUpdateType() throws Exception {
        // opened by the system's daydream settings, no one signed in yet; nothing stored: Wi-Fi only
        FlipboardDreamSettings dream = Robolectric.buildActivity(FlipboardDreamSettings.class).setup().get();
        ListView list = (ListView) dream.findViewById(R.id.flipboard_dream_settings_list);
        // Row 1 is the update-type row. With nothing stored, its subtitle shows label 1.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(dream.getString(R.string.daydream_update_label_1), firstText(row.findViewById(R.id.flipboard_dream_settings_list_item_subtitle)));

        list.performItemClick(row, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Row 0 of the picker stores "ALWAYS", and the row's subtitle switches to label 0.
        pickRow(ShadowDialog.getLatestDialog(), 0);
        assertEquals("ALWAYS", FlipboardManager.instance.sharedPreferences.getString("daydream_fetch_items", null));
        // The row is built again from the adapter, since the earlier view is not updated by the
        // pick.
        row = list.getAdapter().getView(1, null, list);
        assertEquals(dream.getString(R.string.daydream_update_label_0), firstText(row.findViewById(R.id.flipboard_dream_settings_list_item_subtitle)));

        // a stored value that is no update type
        FlipboardManager.instance.sharedPreferences.edit().putString("daydream_fetch_items", "SOMETIMES").commit();
        try {
            // Setup must throw IllegalArgumentException. The AssertionError is not caught by that
            // catch, so the test fails if setup succeeds.
            Robolectric.buildActivity(FlipboardDreamSettings.class).setup();
            throw new AssertionError("opened with an unknown update type");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void developerScreens() throws Exception {
        Host.sendConnectivity();
        // layout templates, as the section's debug options open them
        DebugLayoutActivity layouts = Robolectric.buildActivity(DebugLayoutActivity.class).setup().get();
        ListView templates = (ListView) layouts.findViewById(R.id.activity_debuglayout_list);
        assertTrue(templates.getAdapter().getCount() > 0);
        assertEquals("Layout templates", String.valueOf(layouts.getToolbar().getTitle()));

        // the PIN screen keeps what was entered
        Intent verify = GenericFragmentActivity.createIntent(layouts, "Verify", 18, "test");
        org.robolectric.android.controller.ActivityController<GenericFragmentActivity> pin =
                Robolectric.buildActivity(GenericFragmentActivity.class, verify).setup();
        shadowOf(Looper.getMainLooper()).idle();
        TextView field = (TextView) pin.get().getSupportFragmentManager().findFragmentByTag("generic_fragment_type").getView();
        field.setText("2468");
        // Pausing the activity is what stores the entered PIN under pref_key_pin.
        pin.pause();
        assertEquals("2468", FlipboardManager.instance.sharedPreferences.getString("pref_key_pin", null));

        // the item's JSON, as the item debug menu opens it
        Section section = FlipboardManager.instance.user.getOrCreateSection("flipboard/topic/technology");
        // The technology feed is fetched and awaited, so item-1 exists for the JSON screen and its
        // request appears in the log.
        section.fetch(true);
        Host.idleUntil(() -> section.findItem("item-1") != null, 5000);
        JsonExplorerActivity json = Robolectric.buildActivity(JsonExplorerActivity.class, new Intent()
                .putExtra("sectionId", "flipboard/topic/technology").putExtra("feedItemId", "item-1")).setup().get();
        // The JSON is pretty-printed with a two-space indent, so the id field appears on its own
        // indented line.
        assertTrue(firstText(json.getWindow().getDecorView()).contains("\n  \"id\": \"item-1\""));

        // a request that failed is logged too (the server has gone)
        String baseUrl = server.baseUrl();
        server.stop();
        // onErrorReturn turns the failed request into a null value, so first() returns instead of
        // throwing and the failure is still logged.
        FlapClient.getStaticFile("config.json", null, null).onErrorReturn(e -> null).toBlocking().first();

        // the request log, from the internal settings
        FlipboardManager.instance.isInternalBuild = true;
        SettingsActivity settings = openSettings(0);
        tap(shown(settings), "pref_key_requests_log");
        Intent log = shadowOf(settings).getNextStartedActivity();
        // The request log opens as generic fragment type 3.
        assertEquals(3, log.getIntExtra("generic_fragment_type", 0));
        GenericFragmentActivity requests = Robolectric.buildActivity(GenericFragmentActivity.class, log).setup().get();
        Host.idleUntil(() -> false, 500);
        NetworkRequestListFragment requestList = (NetworkRequestListFragment) requests.getSupportFragmentManager().findFragmentByTag("generic_fragment_type");
        // it lists the requests the app made, the technology feed's among them; a tap shows its response
        ListView rows = requestList.getListView();
        // The log's adapter fills asynchronously, so the test waits up to 20 s for at least one
        // row.
        Host.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0, 20000);
        int feed = -1;
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Each row's texts are joined into one string. The last row holding both the server
            // URL and updateFeed is kept.
            String row = Host.texts(rows.getAdapter().getView(i, null, rows), new ArrayList<>()).toString();
            if (row.contains(baseUrl) && row.contains("updateFeed")) {
                feed = i;
            }
        }
        assertTrue("no feed request in the log", feed >= 0);
        rows.performItemClick(rows.getAdapter().getView(feed, null, rows), feed, feed);
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the feed request shows a dialog whose message holds the response body with
        // item-1 in it.
        assertTrue(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("\"item-1\""));

        // the update prompt, from the tools: the download opens only once its button is tapped
        FlipboardManager.instance.getConfig().AppDownloadURL = baseUrl + "/download";
        // Page 4 of the settings holds the update-prompt tool.
        SettingsActivity tools = openSettings(4);
        tap(shown(tools), "pref_key_update_prompt");
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(tools.getString(R.string.update_prompt_message), String.valueOf(shadowOf(prompt).getMessage()));
        // Only the prompt is shown so far. Nothing starts until the positive button is tapped.
        assertNull(shadowOf(tools).getNextStartedActivity());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The started intent's data must be exactly the configured download URL.
        assertEquals(baseUrl + "/download", String.valueOf(shadowOf(tools).getNextStartedActivity().getData()));
    }

    @Test
    public void hintShownOnceAndResetInSettings() throws Exception {
        Host.sendConnectivity();
        HintManager hints = HintManager.getInstance();
        // Starts with the hint unused, so the flip below is what marks it shown.
        assertFalse(hints.hintState.isHintAlreadyShown("hint_item_flips"));
        // the user flips an item
        FlipboardActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // A flip with null arguments and an empty FeedItem is enough to record the hint as shown.
        SocialHelper.flipItem(activity, null, null, new FeedItem(), "test");
        assertTrue(hints.hintState.isHintAlreadyShown("hint_item_flips"));

        // Experiments > clear hints usage, in an internal build
        FlipboardManager.instance.isInternalBuild = true;
        SettingsActivity settings = openSettings(0);
        // Tapping experiments replaces the shown fragment, so shown() is read again for the
        // experiments page.
        tap(shown(settings), "pref_key_experiments");
        FLPreferenceFragment experiments = shown(settings);
        tap(experiments, "pref_key_wipe_persistent_hints_usage");
        assertFalse(hints.hintState.isHintAlreadyShown("hint_item_flips"));
        // Clearing also confirms with a toast carrying this exact text.
        assertEquals("Persistent Hints usage cleared!", toastText());
    }
}
