package flipboard.gui.notifications;

import static flipboard.app.Host.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import flap.server.FlapServer;
import flap.server.ServerState;
import flipboard.activities.MainActivity;
import flipboard.app.Host;
import flipboard.service.FlipboardManager;
import flipboard.service.User;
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

    @Test
    public void notificationsTab() throws Exception {
        server = Host.startApp();
        Activity launch = Host.launch();
        Host.sendConnectivity();
        Host.awaitUser();
        // not signed in: no notifications section, the tab offers sign-in instead of a list
        assertEquals(null, FlipboardManager.instance.user.getNotificationsSection());

        synchronized (server.state()) {
            ServerState state = server.state();
            state.notify(state.user(1001), state.user(1002), "follow", "Bob Example followed you", null, null);
        }
        Host.login("alice", "alice-password");
        User user = FlipboardManager.instance.user;
        user.fetchUnreadCount();
        idleUntil(() -> user.unreadCount > 0, 5000);
        assertEquals(1, user.unreadCount);

        Intent tab = new Intent(launch, MainActivity.class).putExtra("key_start_tab", 3);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tab).setup().get();
        idleUntil(() -> false, 5000);
        NotificationsFragment fragment = null;
        for (Object f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof NotificationsFragment) {
                fragment = (NotificationsFragment) f;
            }
        }
        NotificationsFragment shown = fragment;
        idleUntil(() -> shown.adapter != null && shown.adapter.getCount() > 0, 5000);
        assertTrue(shown.adapter.getCount() > 0);
    }
}
