package flipboard.gui.notifications;

import static flipboard.app.Host.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import flap.server.FlapServer;
import flap.server.ServerState;
import flipboard.activities.MainActivity;
import flipboard.app.Host;
import flipboard.app.R;
import flipboard.service.FlipboardManager;
import flipboard.service.User;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** J48: the notifications tab, its unread dot and its rows, against the server stand-in. */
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
            state.notify(state.user(1001), state.user(1002), "comment", "Bob Example commented", "item-1", null);
        }
        Host.login("alice", "alice-password");
        User user = FlipboardManager.instance.user;
        user.fetchUnreadCount();
        idleUntil(() -> user.unreadCount > 0, 5000);
        assertEquals(2, user.unreadCount);

        Intent tab = new Intent(launch, MainActivity.class).putExtra("key_start_tab", 3);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tab).setup().get();
        idleUntil(() -> false, 5000);
        // the tab's unread dot stands beside its icon
        ViewGroup strip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.sliding_tabs)).getChildAt(0);
        assertEquals(2, ((ViewGroup) strip.getChildAt(3)).getChildCount());
        NotificationsFragment fragment = null;
        for (Object f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof NotificationsFragment) {
                fragment = (NotificationsFragment) f;
            }
        }
        NotificationsFragment shown = fragment;
        idleUntil(() -> shown.adapter != null && shown.adapter.getCount() > 0, 5000);
        assertTrue(shown.adapter.getCount() > 0);
        // the comment row binds with its icon; each row's round avatar is loaded, not left the letter placeholder
        idleUntil(() -> loadedAvatars(shown.listView) == 2, 5000);
        assertEquals(2, loadedAvatars(shown.listView));
    }

    /** Rows whose avatar holds the loaded image (cross-faded in over the placeholder or set at once). */
    private static int loadedAvatars(ListView list) {
        int loaded = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            ImageView avatar = (ImageView) list.getChildAt(i).findViewById(R.id.notification_avatar_image);
            Drawable drawable = avatar == null ? null : avatar.getDrawable();
            if (drawable instanceof TransitionDrawable) {
                drawable = ((TransitionDrawable) drawable).getDrawable(1);
            }
            if (drawable instanceof GlideDrawable) {
                loaded++;
            }
        }
        return loaded;
    }
}
