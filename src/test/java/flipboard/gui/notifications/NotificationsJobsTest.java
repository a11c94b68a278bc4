package flipboard.gui.notifications;

import static flipboard.app.Host.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.view.View;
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
import java.util.ArrayList;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

/** The notifications tab, its unread dot and its rows, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NotificationsJobsTest {

    private FlapServer server;
    private Activity launch;

    @Before
    public void startApp() throws Exception {
        server = Host.startApp();
        launch = Host.launch();
        Host.sendConnectivity();
        Host.awaitUser();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void notificationsTab() throws Exception {
        // not signed in: no notifications section, the tab offers sign-in instead of a list
        assertEquals(null, FlipboardManager.instance.user.getNotificationsSection());

        synchronized (server.state()) {
            ServerState state = server.state();
            state.notify(state.user(1001), state.user(1002), "follow", "Bob Example followed you", null, null);
            state.notify(state.user(1001), state.user(1002), "comment", "Bob Example commented", "item-1", null);
        }
        // the sign-in asks for the unread count: home's tab strip shows the dot on the notifications tab
        Host.login("alice", "alice-password");
        User user = FlipboardManager.instance.user;
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(launch, MainActivity.class)).setup().get();
        ViewGroup strip = tabStrip(main);
        idleUntil(() -> dotShown(strip, 3), 20000);
        assertTrue(dotShown(strip, 3));
        assertEquals(2, user.unreadCount);

        // the tab opened: its list shows, the server counts them read and the dot goes
        NotificationsFragment shown = openNotificationsTab(main);
        assertTrue(shown.adapter.getCount() > 0);
        assertFalse(dotShown(strip, 3));
        synchronized (server.state()) {
            assertEquals(0, server.state().user(1001).unread);
        }
        // the comment row binds with its icon; each row's round avatar is loaded, not left the letter placeholder
        idleUntil(() -> loadedAvatars(shown.listView) == 2, 5000);
        assertEquals(2, loadedAvatars(shown.listView));

        // back home, a new notification's count arrives: the open strip shows the dot again, and so
        // does a home whose tabs were built while the count was on its way
        strip.getChildAt(0).performClick();
        ActivityController<MainActivity> again;
        synchronized (server.state()) {
            server.state().notify(server.state().user(1001), server.state().user(1002), "follow", "Bob Example followed you", null, null);
            user.fetchUnreadCount();
            again = Robolectric.buildActivity(MainActivity.class, new Intent(launch, MainActivity.class)).create();
        }
        idleUntil(() -> dotShown(strip, 3), 20000);
        assertTrue(dotShown(strip, 3));
        ViewGroup againStrip = tabStrip(again.get());
        again.start().postCreate(null).resume().visible();
        assertTrue(dotShown(againStrip, 3));
    }

    @Test
    public void commentOnRemovedItemFooterTapStays() throws Exception {
        synchronized (server.state()) {
            ServerState state = server.state();
            // a comment on no item the server still holds: its row comes with no referred item
            state.notify(state.user(1001), state.user(1002), "comment", "Bob Example commented on a removed story", null, null);
        }
        Host.login("alice", "alice-password");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(launch, MainActivity.class)).setup().get();
        NotificationsFragment shown = openNotificationsTab(main);

        // tapping the row's reply footer does nothing: no crash, no screen opened, the list stays
        View row = rowWithText(shown.listView, "Bob Example commented on a removed story");
        shadowOf(main).clearNextStartedActivities();
        row.findViewById(R.id.notification_comment_footer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
        assertTrue(shown.isAdded() && shown.listView.isShown());
    }

    private static View rowWithText(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Host.texts(list.getChildAt(i), new ArrayList<>()).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The row of tabs in home's tab strip. */
    private static ViewGroup tabStrip(MainActivity main) {
        return (ViewGroup) ((ViewGroup) main.findViewById(R.id.sliding_tabs)).getChildAt(0);
    }

    /** Taps home's notifications tab and waits until its list has rows. */
    private static NotificationsFragment openNotificationsTab(MainActivity main) throws InterruptedException {
        tabStrip(main).getChildAt(3).performClick();
        idleUntil(() -> notificationsFragment(main) != null && notificationsFragment(main).adapter != null
                && notificationsFragment(main).adapter.getCount() > 0, 5000);
        return notificationsFragment(main);
    }

    private static NotificationsFragment notificationsFragment(MainActivity main) {
        for (Object f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof NotificationsFragment) {
                return (NotificationsFragment) f;
            }
        }
        return null;
    }

    /** Whether the strip's tab shows its unread dot beside its icon. */
    private static boolean dotShown(ViewGroup strip, int position) {
        ViewGroup tab = (ViewGroup) strip.getChildAt(position);
        return tab.getChildCount() == 2 && tab.getChildAt(1).getVisibility() == View.VISIBLE;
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
