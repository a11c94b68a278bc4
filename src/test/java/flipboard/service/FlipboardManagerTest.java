/*
 * Robolectric tests of FlipboardManager against a local FlapServer that startServer starts and
 * points the app at before each test and stopServer shuts down afterwards; each test then starts
 * the app itself through startApp. The helpers report a Wi-Fi network by sticky-style broadcast,
 * wait on a condition that fails the test with a message after a fixed limit, and log in while
 * capturing only the first answer of the callback. The tests cover the credential check, a
 * maintenance reply that blocks refreshes and cancels login, the bundled config used when the
 * server is down, and user-state changes held offline until the connection returns.
 */
package flipboard.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import flap.server.FlapServer;
import flipboard.app.Host;
import flipboard.app.R;
import flipboard.io.NetworkManager;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The service layer against the server stand-in: sign-in, maintenance, bundled config, offline sync. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FlipboardManagerTest {

    private FlapServer server;

    @Before
    public void startServer() throws Exception {
        server = Host.startServerAndPointApp();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Starts the app; Android then reports the Wi-Fi network, as its sticky broadcast does, and the
     * data restriction is lifted as a screen coming to the front does (FlipboardActivity.onResume).
     */
    static FlipboardManager startApp() throws InterruptedException {
        // a new process: the manager of an earlier test is gone
        Host.endEarlierApp();
        // With lazy loading on, this first access creates the application and runs its startup.
        RuntimeEnvironment.getApplication();
        setConnected(true);
        // Called after setConnected so the refresh sees the Wi-Fi network already reported.
        NetworkManager.instance.refresh();
        return FlipboardManager.instance;
    }

    static void await(String what, BooleanSupplier done) throws InterruptedException {
        // what is the assertion message shown if done is still false when the limit of 8000 runs
        // out.
        assertTrue(what, Host.idleUntil(done, 8000));
    }

    /** Logs in and returns (message, text) of the first answer. */
    static Object[] login(FlipboardManager manager, String user, String password) throws InterruptedException {
        // An AtomicReference because the callback may arrive on another thread; compareAndSet
        // keeps the first answer, so later messages for the same login do not replace it.
        AtomicReference<Object[]> answer = new AtomicReference<>();
        manager.login(user, password, true, (sender, message, text) -> answer.compareAndSet(null, new Object[]{message, text}));
        await("login answered", () -> answer.get() != null);
        return answer.get();
    }

    @Test
    public void loginSucceedsOrFailsAsTheServerSays() throws Exception {
        FlipboardManager manager = startApp();
        await("started", () -> manager.configLoaded && manager.apiClientKey != null);
        // A wrong password answers FAILED with the credentials error text.
        Object[] wrong = login(manager, "alice", "not-her-password");
        assertEquals(FlipboardManager$LoginMessage.FAILED, wrong[0]);
        assertEquals(manager.context.getString(R.string.login_error_credentials), wrong[1]);

        // Signing in by e-mail address reaches the same account, uid 1001.
        Object[] right = login(manager, "alice@example.com", "alice-password");
        assertEquals(FlipboardManager$LoginMessage.SUCCEEDED, right[0]);
        assertEquals("1001", manager.user.uid);
        assertTrue(manager.isLoggedIn());
    }

    @Test
    public void maintenanceReplyCancelsLoginAndHoldsRefreshes() throws Exception {
        // Set before the app starts, so its very first config fetch already meets maintenance.
        synchronized (server.state()) {
            server.state().maintenanceReason = "back soon";
        }
        FlipboardManager manager = startApp();
        await("config fetch met maintenance", manager::isRefreshBlocked);
        // A login while refreshes are blocked answers FAILED with the cancelled text, not the
        // credentials error.
        Object[] answer = login(manager, "alice", "alice-password");
        assertEquals(FlipboardManager$LoginMessage.FAILED, answer[0]);
        assertEquals(manager.context.getString(R.string.login_cancelled), answer[1]);
        assertTrue(!manager.isLoggedIn());
    }

    @Test
    public void configFallsBackToTheBundledCopyWhenTheServerIsAway() throws Exception {
        // Stopped before the app starts, so every fetch fails from the start.
        server.stop();
        FlipboardManager manager = startApp();
        await("config loaded", () -> manager.configLoaded);
        // This value can only come from the bundled config.json, since no server answered.
        assertEquals("/help/account", manager.getConfig().AccountHelpURLString);
        await("services loaded", () -> !manager.getConfigServices().isEmpty());
        // A short wait so a late write would show; no downloaded config.json and no refresh block
        // mean a failed fetch neither saves a file nor acts like maintenance.
        Thread.sleep(500);
        assertTrue(!manager.remoteFiles.get("config.json").file.exists());
        assertTrue(!manager.isRefreshBlocked());
    }

    @Test
    public void stateChangesMadeOfflineWaitAndSyncWhenBackOnline() throws Exception {
        FlipboardManager manager = startApp();
        assertEquals(FlipboardManager$LoginMessage.SUCCEEDED, login(manager, "alice", "alice-password")[0]);
        User user = manager.user;

        // sections followed while offline wait on the device
        setConnected(false);
        user.addSection(new Section("flipboard/topic/science", "Science", "flipboard", null, false), false, true, "test");
        user.addSection(new Section("flipboard/topic/travel", "Travel", "flipboard", null, false), false, true, "test");
        // The sleep and idle let any upload attempt run; a non-null pendingState with revision 0
        // on the server shows the changes were kept and not sent.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("kept while offline", user.pendingState);
        synchronized (server.state()) {
            assertEquals(0, server.state().user("1001").stateRevision);
        }

        setConnected(true);
        // Reconnecting must upload the held changes, which raises the server's state revision
        // above 0.
        await("uploaded once online", () -> {
            synchronized (server.state()) {
                return server.state().user("1001").stateRevision > 0;
            }
        });
        synchronized (server.state()) {
            String sent = server.state().user("1001").stateData.toString();
            // sent is the failure message, so a failing run shows what was uploaded.
            assertTrue(sent, sent.contains("flipboard/topic/science") && sent.contains("flipboard/topic/travel"));
        }
        // pendingState is cleared once the upload went through.
        await("nothing pending", () -> user.pendingState == null);
    }

    static void setConnected(boolean connected) {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null as active network means offline; otherwise a connected Wi-Fi network with subtype 0
        // and available true.
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling runs the receivers of the broadcast on the main looper before returning, so
        // callers see the new state at once.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
