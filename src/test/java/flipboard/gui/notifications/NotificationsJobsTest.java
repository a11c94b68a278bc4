package flipboard.gui.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import flap.server.FlapServer;
import flap.server.ServerState;
import flipboard.activities.LaunchActivity;
import flipboard.activities.MainActivity;
import flipboard.app.Host;
import flipboard.service.FlipboardManager;
import flipboard.service.User;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** J48: the notifications tab and its unread count, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NotificationsJobsTest {

    private FlapServer server;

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

    @Test
    public void notificationsTab() throws Exception {
        server = Host.startServerAndPointApp();
        // a new process: no manager left from an earlier test in this JVM
        FlipboardManager.instance = null;
        Activity launch = Robolectric.buildActivity(LaunchActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        launch.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle(() -> FlipboardManager.instance != null && FlipboardManager.instance.user != null);
        // not signed in: no notifications section, the tab offers sign-in instead of a list
        assertEquals(null, FlipboardManager.instance.user.getNotificationsSection());

        synchronized (server.state()) {
            ServerState state = server.state();
            state.notify(state.user(1001), state.user(1002), "follow", "Bob Example followed you", null, null);
        }
        AtomicReference<Object> login = new AtomicReference<>();
        FlipboardManager.instance.login("alice", "alice-password", false, (sender, message, arg) -> login.set(message));
        settle(() -> login.get() != null);
        User user = FlipboardManager.instance.user;
        user.fetchUnreadCount();
        settle(() -> user.unreadCount > 0);
        assertEquals(1, user.unreadCount);

        Intent tab = new Intent(launch, MainActivity.class).putExtra("key_start_tab", 3);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tab).setup().get();
        settle(() -> false);
        NotificationsFragment fragment = null;
        for (Object f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof NotificationsFragment) {
                fragment = (NotificationsFragment) f;
            }
        }
        NotificationsFragment shown = fragment;
        settle(() -> shown.adapter != null && shown.adapter.getCount() > 0);
        assertTrue(shown.adapter.getCount() > 0);
    }
}
