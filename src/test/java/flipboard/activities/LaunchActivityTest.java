/*
 * Runs the launcher twice in one app session against the FlapServer each test starts. Before
 * sign-in it must route to the first-launch cover with the gift extra set. After Host.signIn it
 * must route to MainActivity with CLEAR_TOP. Both checks share one test so that they run in order
 * against the same manager state.
 */
package flipboard.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import flap.server.FlapServer;
import flipboard.app.Host;
import flipboard.service.FlipboardManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** The launcher's routing: a first launch goes to the cover, a signed-in user to home. One test: the app's manager outlives a test. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LaunchActivityTest {

    /**
     * Created in startApp and stopped in stop, so each test gets its own server.
     */
    private FlapServer server;

    @Before
    public void startApp() throws Exception {
        // The app and server come up first, then connectivity is reported, and awaitUser waits for
        // a user, so a launch sees a settled manager.
        server = Host.startApp();
        Host.sendConnectivity();
        Host.awaitUser();
    }

    @After
    public void stop() {
        server.stop();
    }

    private static Intent launch() {
        LaunchActivity launcher = Host.launch();
        assertTrue(launcher.isFinishing());
        // A launcher that does not finish fails here; otherwise the routing result is the intent
        // it started.
        return shadowOf(launcher).getNextStartedActivity();
    }

    @Test
    public void firstLaunchGoesToTheCoverThenASignedInUserHome() throws Exception {
        Intent first = launch();
        assertEquals(FirstLaunchCoverActivity.class.getName(), first.getComponent().getClassName());
        assertTrue(first.getBooleanExtra(LaunchActivity.EXTRA_FLIPIT_GIFT, false));

        // Same manager as the first launch, now signed in as uid 1001.
        assertEquals("signed in", Host.signIn("alice", "alice-password"));
        assertEquals("1001", FlipboardManager.instance.user.uid);

        Intent next = launch();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Tested as a bit mask, so other flags on the intent do not affect the result.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
