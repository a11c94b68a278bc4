package flipboard.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import flap.server.FlapServer;
import flipboard.app.Host;
import flipboard.service.FlipboardManager;
import flipboard.util.AccountHelper;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/** The launcher's routing: a first launch goes to the cover, a signed-in user to home. One test: the app's manager outlives a test. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LaunchActivityTest {

    private FlapServer server;

    @Before
    public void startApp() throws Exception {
        // a new process: the manager of an earlier test is gone
        FlipboardManager.instance = null;
        server = Host.startServerAndPointApp();
        // Android tells the app about its network as the app registers for it
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle(() -> FlipboardManager.instance != null && FlipboardManager.instance.user != null);
    }

    @After
    public void stop() {
        server.stop();
    }

    static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent launch() {
        LaunchActivity launcher = Robolectric.buildActivity(LaunchActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        assertTrue(launcher.isFinishing());
        return shadowOf(launcher).getNextStartedActivity();
    }

    @Test
    public void firstLaunchGoesToTheCoverThenASignedInUserHome() throws Exception {
        Intent first = launch();
        assertEquals(FirstLaunchCoverActivity.class.getName(), first.getComponent().getClassName());
        assertTrue(first.getBooleanExtra(LaunchActivity.EXTRA_FLIPIT_GIFT, false));

        AtomicReference<String> outcome = new AtomicReference<>();
        AccountHelper.loginWithCredentials("alice", "alice-password", false, new AccountHelper.LoginResultListener() {
            @Override
            public void onLoginSuccess(AccountHelper.SignInMethod method, boolean hasTableOfContents) {
                outcome.set("signed in");
            }

            @Override
            public void onLoginError(String failureMessage) {
                outcome.set(failureMessage);
            }
        }, null);
        settle(() -> outcome.get() != null);
        assertEquals("signed in", outcome.get());
        assertEquals("1001", FlipboardManager.instance.user.uid);

        Intent next = launch();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
