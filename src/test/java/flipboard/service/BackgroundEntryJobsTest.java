/*
 * Robolectric tests that start the app against a local FlapServer and drive the work that runs
 * without a screen in front: push registration at sign-in, incoming push broadcasts turned into
 * notifications, the home-screen widget and its update service, and the install-referrer broadcast
 * that resolves a shared short link. Each test starts its own server through Host.startApp and
 * stores it in the server field, which stop() shuts down afterwards. Server state is always read
 * inside a synchronized block on server.state(), because the app writes it over the network while
 * the test reads it. Waiting is done with Host.idleUntil, or with loops that move the main looper
 * clock forward and sleep so that background threads get time too.
 */
package flipboard.service;

import static flipboard.app.Host.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import flap.server.FlapServer;
import flap.server.ServerState;
import flipboard.activities.FirstLaunchCoverActivity;
import flipboard.activities.LaunchActivity;
import flipboard.activities.SectionActivity;
import flipboard.app.Host;
import flipboard.app.R;
import flipboard.widget.FlipboardWidget$UpdateService;
import flipboard.widget.FlipboardWidgetManager;
import flipboard.widget.FlipboardWidgetProvider;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNotificationManager;

/** Push registration and messages, home-screen widget, install referrer and gift links, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BackgroundEntryJobsTest {

    /**
     * Assigned at the start of each test from Host.startApp and shut down by stop() after it.
     */
    private FlapServer server;

    @After
    public void stop() {
        server.stop();
    }

    /**
     * True once the server holds at least one registration id for user 1001, the uid that alice
     * signs in as.
     */
    private boolean registered() {
        // The server state object doubles as the lock for its fields; every read of it in these
        // tests holds it.
        synchronized (server.state()) {
            return !server.state().user(1001).registrationIds.isEmpty();
        }
    }

    @Test
    public void pushRegistration() throws Exception {
        server = Host.startApp();
        Host.sendConnectivity();
        Host.awaitUser();
        // push turned off: a sign-in registers nothing
        FlipboardManager.instance.pushNotificationsDisabled = true;
        Host.signIn("alice", "alice-password");
        // The result is ignored: the wait only gives a sign-in time to register, so that the
        // assertFalse below is meaningful.
        idleUntil(this::registered, 1000);
        assertFalse(registered());

        // Signing out first makes the second signIn a fresh sign-in, which is what triggers
        // registration again now that push is on.
        FlipboardManager.instance.signOut(null);
        FlipboardManager.instance.pushNotificationsDisabled = false;
        Host.signIn("alice", "alice-password");
        // the app asks GCM for this install's registration id and registers it for the user
        assertTrue(idleUntil(this::registered, 5000));
    }

    @Test
    public void pushMessage() throws Exception {
        server = Host.startApp();
        Host.sendConnectivity();
        Host.awaitUser();
        Host.signIn("alice", "alice-password");
        Context app = RuntimeEnvironment.getApplication();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // Uri.encode turns the section id into one path segment, so its slashes become %2F; the
        // handler must decode it back to "flipboard/topic/science".
        String url = "flipboard://showSection/" + Uri.encode("flipboard/topic/science");
        // Shaped as a push receive broadcast for the app's package; imageUrl points at an image
        // served by the local server, so the bigPicture style has a real bitmap to fetch.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("flipboard.app")
                .putExtra("title", "Science news").putExtra("text", "A comet is back").putExtra("url", url)
                .putExtra("style", "bigPicture").putExtra("imageUrl", server.baseUrl() + "/images/3366cc.png")
                .putExtra("timestamp", "1490000100").putExtra("pinnedItemId", "item-2");
        // push turned off: nothing is shown
        FlipboardManager.instance.pushNotificationsDisabled = true;
        app.sendBroadcast(push);
        // assertFalse on idleUntil holds only if the condition never came true within the wait,
        // meaning no notification at all was posted.
        assertFalse(idleUntil(() -> notifications.size() > 0, 5000));

        FlipboardManager.instance.pushNotificationsDisabled = false;
        app.sendBroadcast(push);
        // Exactly one: the earlier broadcast sent while push was off must not have left a
        // notification behind.
        assertTrue(idleUntil(() -> notifications.size() == 1, 10000));
        Notification shown = notifications.getAllNotifications().get(0);
        assertEquals("Science news", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("A comet is back", shown.extras.getString(Notification.EXTRA_TEXT));
        assertTrue(shown.extras.get(Notification.EXTRA_PICTURE) instanceof Bitmap);
        // The pushed timestamp is in seconds and when is in milliseconds: 1490000100 × 1000 =
        // 1490000100000.
        assertEquals(1490000100000L, shown.when);

        // the tap opens the URL handler, which opens the section with the pushed item pinned
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(FlipboardUrlHandler.class.getName(), tap.getComponent().getClassName());
        assertEquals(url, tap.getDataString());
        // Creating the handler with the saved intent replays the tap; the section it opens is then
        // read as its next started activity.
        FlipboardUrlHandler handler = Robolectric.buildActivity(FlipboardUrlHandler.class, tap).create().get();
        Intent section = shadowOf(handler).getNextStartedActivity();
        assertEquals(SectionActivity.class.getName(), section.getComponent().getClassName());
        assertEquals("flipboard/topic/science", section.getStringExtra("sid"));
        assertEquals("item-2", FlipboardManager.instance.user.findSection("flipboard/topic/science").pinnedItemId);
    }

    @Test
    public void widgetHeadlines() throws Exception {
        server = Host.startApp();
        Host.sendConnectivity();
        Host.awaitUser();
        Context app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // The provider must be registered as installed before createWidget can make a widget for
        // it.
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(app, FlipboardWidgetProvider.class);
        widgets.addInstalledProvider(info);
        int id = widgets.createWidget(FlipboardWidgetProvider.class, R.layout.widget);
        runWidgetService(app);

        // no items yet: the sample story, and a tap opens the app
        View view = widgets.getViewFor(id);
        assertEquals(View.VISIBLE, view.findViewById(R.id.caption_text).getVisibility());
        view.performClick();
        // The click fires the widget's pending intent, so the started activity is read from the
        // application rather than from any activity.
        Intent opened = shadowOf((android.app.Application) app).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("widget", opened.getStringExtra("launch_from"));

        // signed in, the cover stories load from the server: the widget shows a headline
        Host.login("alice", "alice-password");
        // At most 200 rounds of 100 ms of looper time plus 50 ms of real sleep: 20 s of clock and
        // about 10 s of wall time.
        for (int i = 0; i < 200 && !FlipboardWidgetManager.getInstance().hasWidgetItems(); i++) {
            // the widgets take the cover stories shortly after they were refreshed
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(FlipboardWidgetManager.getInstance().hasWidgetItems());
        runWidgetService(app);
        // The result is ignored; an empty title would fail the match against the server's items
        // below.
        idleUntil(() -> shownTitle(widgets, id).length() > 0, 20000);
        String title = shownTitle(widgets, id);
        synchronized (server.state()) {
            // The headline must be the title of one of the items the server holds.
            assertTrue(server.state().items.stream().anyMatch(item -> title.equals(item.title)));
        }

        // two medium widgets, the second stepped to its next story: each flip button shares the
        // story its own widget shows
        int id2 = widgets.createWidget(FlipboardWidgetProvider.class, R.layout.widget);
        // Minimum sizes of 250 × 150 are given to both widgets so they take the medium layout,
        // which has the next and flip buttons used below.
        Bundle medium = new Bundle();
        medium.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 250);
        medium.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 150);
        AppWidgetManager.getInstance(app).updateAppWidgetOptions(id, medium);
        AppWidgetManager.getInstance(app).updateAppWidgetOptions(id2, medium);
        runWidgetService(app);
        // Only the second widget steps on; the service run after it delivers the changed view.
        widgets.getViewFor(id2).findViewById(R.id.next_button).performClick();
        runWidgetService(app);
        // Cleared so that each getNextStartedActivity in the loop returns the share started by
        // that loop's own flip click.
        shadowOf((android.app.Application) app).clearNextStartedActivities();
        for (int widgetId : new int[] {id, id2}) {
            widgets.getViewFor(widgetId).findViewById(R.id.flip_button).performClick();
            String shared = shadowOf((android.app.Application) app).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
            synchronized (server.state()) {
                // itemByUrl maps the shared link back to the server item, whose title must equal
                // the headline that widget shows.
                assertEquals(shownTitle(widgets, widgetId), server.state().itemByUrl(shared, server.baseUrl()).title);
            }
        }
        // Proves the next button really moved the second widget to another story.
        assertNotEquals(shownTitle(widgets, id), shownTitle(widgets, id2));
    }

    /** The headline the widget shows. */
    private static String shownTitle(ShadowAppWidgetManager widgets, int id) {
        return ((TextView) widgets.getViewFor(id).findViewById(R.id.title)).getText().toString();
    }

    /**
     * Runs the update service for every start the widget asked for, as Android would, once the
     * broadcasts already sent (a tapped widget button) have reached the widget.
     */
    private static void runWidgetService(Context app) throws InterruptedException {
        // Idling first lets pending broadcasts, such as a tapped button's, reach the provider so
        // its service starts are queued before the loop drains them.
        shadowOf(Looper.getMainLooper()).idle();
        Intent start;
        while ((start = shadowOf((android.app.Application) app).getNextStartedService()) != null) {
            // Each queued start gets a new service instance, created and started with flags 0 and
            // start id 1.
            Robolectric.buildService(FlipboardWidget$UpdateService.class, start).create().startCommand(0, 1);
        }
        // A condition that is never true turns idleUntil into a fixed wait of 500 for the work the
        // service began.
        idleUntil(() -> false, 500);
    }

    @Test
    public void installReferrerAndGiftLink() throws Exception {
        server = Host.startApp();
        // With the choreographer paused, frames are produced only as the loop below moves the
        // clock, so the cover's progress is driven by the test.
        ShadowChoreographer.setPaused(true);
        Host.sendConnectivity();
        Host.awaitUser();
        // a gift of a magazine, shared as a short link
        String shortUrl = server.baseUrl() + "/s/gift1";
        synchronized (server.state()) {
            ServerState state = server.state();
            // The short link gift1 redirects to the section page of the magazine, with its id
            // URL-encoded into the path.
            state.shortLinks.put("gift1", server.baseUrl() + "/section/" + URLEncoder.encode("flipboard/magazine/2", "UTF-8"));
            // Link metadata the server reports for gift1: a gift intent with the sharer's name.
            state.linkIntents.put("gift1", Map.of("intent", "gift_of_flipboard", "context.sharer_name", "Alice Example"));
        }
        LaunchActivity launch = Host.launch();
        // The launch hands on to the first-launch cover, which is then built and set up by hand so
        // its finishing can be watched.
        Intent coverIntent = shadowOf(launch).getNextStartedActivity();
        FirstLaunchCoverActivity cover = Robolectric.buildActivity(FirstLaunchCoverActivity.class, coverIntent).setup().get();
        Context app = RuntimeEnvironment.getApplication();

        // an empty referrer is only handed on: nothing is lengthened
        new ReferredHandler().onReceive(app, new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", ""));
        idleUntil(() -> false, 500);
        // The setting is written only when a link was lengthened, so its absence shows nothing was
        // resolved.
        assertFalse(app.getSharedPreferences("flipboard_settings", 0).contains("key_playstore_flipit_redirect"));
        assertFalse(cover.isFinishing());

        // the store hands on the shared link; with receiving gifts off in the config, the plain link opens the magazine
        new ReferredHandler().onReceive(app, new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source=share&flipit=" + URLEncoder.encode(shortUrl, "UTF-8")));
        // the cover's frames (and what waits behind them) come as the clock moves
        for (int i = 0; i < 60 && !cover.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(50);
        }
        assertTrue(cover.isFinishing());
        Intent section = shadowOf(cover).getNextStartedActivity();
        assertEquals(SectionActivity.class.getName(), section.getComponent().getClassName());
        assertEquals("flipboard/magazine/2", section.getStringExtra("sid"));
        // Stays null because the gift metadata was not taken up while receiving gifts is off.
        assertNull(FlipboardManager.instance.giftOfFlipboard);
    }
}
