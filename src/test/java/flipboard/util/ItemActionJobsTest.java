package flipboard.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;
import com.flipboard.bottomsheet.commons.IntentPickerSheetView;
import flap.server.FlapServer;
import flap.server.ServerState;
import flipboard.activities.CommentsActivity;
import flipboard.activities.FlipboardActivity;
import flipboard.activities.LaunchActivity;
import flipboard.activities.SectionActivity;
import flipboard.app.Host;
import flipboard.app.R;
import flipboard.gui.section.ItemActionBar;
import flipboard.io.NetworkManager;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** J36, J37, J39, J67: acting on an item of a section, as Alice, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ItemActionJobsTest {

    private static final String TECH = "flipboard/topic/technology";
    private static final String LONG_EXCERPT = "Keys. ".repeat(80);

    // One server for the class: the app keeps one FlipboardManager per process, and with it the
    // server setting it read first.
    private static FlapServer server;
    private FlipboardActivity activity;
    private Section section;

    @Before
    public void signInAndOpenSection() throws Exception {
        if (server == null) {
            server = Host.startServerAndPointApp();
        }
        Robolectric.buildActivity(LaunchActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        network(ConnectivityManager.TYPE_MOBILE);
        settle(() -> FlipboardManager.instance != null && FlipboardManager.instance.user != null);
        AtomicReference<Object> result = new AtomicReference<>();
        FlipboardManager.instance.login("alice", "alice-password", false, (sender, message, arg) -> result.set(message));
        settle(() -> result.get() != null);
        assertEquals("SUCCEEDED", String.valueOf(result.get()));
        synchronized (server.state()) {
            server.state().item("item-3").excerptText = LONG_EXCERPT;
        }
        section = FlipboardManager.instance.user.getOrCreateSection(TECH);
        section.fetch(true);
        settle(() -> section.findItem("item-1") != null);
        activity = Robolectric.buildActivity(SectionActivity.class, new Intent().putExtra("sid", TECH)).setup().get();
        settle(() -> false);
    }

    @AfterClass
    public static void stop() {
        server.stop();
        server = null;
    }

    /** Runs the main looper while the app's threads talk to the server, until done says so. */
    static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 60 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Android reports the network: connected of that type, or none. */
    static void network(Integer type) {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type == null ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    interface Step {
        void run() throws Exception;
    }

    /** Runs the step with mobile data turned off in the app's settings, on a mobile network. */
    static void offline(Step step) throws Exception {
        NetworkManager.instance.setMobileDataSetting("disabled");
        try {
            step.run();
        } finally {
            NetworkManager.instance.setMobileDataSetting("enabled");
        }
    }

    private boolean likedOnServer(String id) {
        synchronized (server.state()) {
            return server.state().item(id).likedBy.contains(1001);
        }
    }

    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : findText(toast.getView());
    }

    private static String findText(View view) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = findText(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    @Test
    public void likeAndUnlikeFromTheActionBar() throws Exception {
        FeedItem item = section.findItem("item-1");
        ItemActionBar bar = new ItemActionBar(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(bar);
        bar.bind(section, item);
        View like = bar.findViewById(R.id.social_like_button);

        like.performClick();
        settle(() -> likedOnServer("item-1"));
        assertTrue(item.isLiked());
        assertTrue(likedOnServer("item-1"));

        like.performClick();
        settle(() -> !likedOnServer("item-1"));
        assertFalse(item.isLiked());
        assertFalse(likedOnServer("item-1"));

        // offline (mobile data turned off): error toast, the like is not made
        offline(() -> {
            like.performClick();
            settle(() -> false);
            assertEquals(activity.getString(R.string.error_no_connectivity), toastText());
            assertFalse(item.isLiked());
            assertFalse(likedOnServer("item-1"));
        });
    }

    @Test
    public void commentOnAnItem() throws Exception {
        FeedItem item = section.findItem("item-2");
        CommentsActivity comments = Robolectric.buildActivity(CommentsActivity.class,
                CommentsActivity.createIntent(activity, section, item, "layout_button")).setup().get();
        settle(() -> false);
        TextView input = (TextView) comments.findViewById(R.id.comments_input);
        View send = comments.findViewById(R.id.comments_fab);
        // nothing typed: no send button
        assertTrue(send.getVisibility() != View.VISIBLE);

        input.setText("Mine lasted four years.");
        settle(() -> send.getVisibility() == View.VISIBLE);
        send.performClick();
        settle(() -> {
            synchronized (server.state()) {
                return !server.state().comments.isEmpty();
            }
        });
        synchronized (server.state()) {
            assertEquals(1, server.state().comments.size());
            ServerState.CommentRec comment = server.state().comments.get(0);
            assertEquals("item-2", comment.oid);
            assertEquals(1001, comment.userid);
            assertEquals("Mine lasted four years.", comment.text);
        }
        assertEquals("", input.getText().toString());

        // an item the section doesn't hold: the screen closes
        CommentsActivity unknown = Robolectric.buildActivity(CommentsActivity.class,
                new Intent().putExtra("sid", TECH).putExtra("item_id_string", "no-such-item")).setup().get();
        assertTrue(unknown.isFinishing());
    }

    @Test
    public void shareAnItemOutOfTheApp() throws Exception {
        FeedItem item = section.findItem("item-3");
        PackageManager pm = activity.getPackageManager();
        for (String app : new String[] {"com.example.chat", "com.example.mail"}) {
            ComponentName target = new ComponentName(app, app + ".Share");
            shadowOf(pm).addActivityIfNotPresent(target);
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
            filter.addDataType("text/plain");
            shadowOf(pm).addIntentFilterForActivity(target, filter);
        }

        Intent chat = pick(item, "com.example.chat");
        String shortened = null;
        synchronized (server.state()) {
            for (java.util.Map.Entry<String, String> link : server.state().shortLinks.entrySet()) {
                if (link.getValue().equals(item.getSourceURL())) {
                    shortened = server.baseUrl() + "/s/" + link.getKey();
                }
            }
        }
        assertNotNull(shortened);
        assertTrue(chat.getStringExtra(Intent.EXTRA_TEXT).contains(shortened));
        assertEquals(activity.getString(R.string.post_title) + ": Keyboards, quietly", chat.getStringExtra(Intent.EXTRA_SUBJECT));

        // mail: the excerpt, cut to 297 characters and "..."
        Intent mail = pick(item, "com.example.mail");
        assertEquals("text/html", mail.getType());
        assertTrue(String.valueOf(mail.getCharSequenceExtra(Intent.EXTRA_TEXT)).contains(LONG_EXCERPT.substring(0, 297) + "..."));
        assertFalse(String.valueOf(mail.getCharSequenceExtra(Intent.EXTRA_TEXT)).contains(LONG_EXCERPT.substring(0, 298)));
    }

    @Test
    public void openTheSourceInTheBrowser() throws Exception {
        FeedItem item = section.findItem("item-1");
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // what the section screen started before
        }
        SocialHelper.openSourceUrl(activity, item);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(server.baseUrl() + "/articles/item-1", browser.getDataString());

        // an item without a source: nothing opens
        item.sourceURL = null;
        SocialHelper.openSourceUrl(activity, item);
        Intent none = shadowOf(activity).getNextStartedActivity();
        assertTrue(String.valueOf(none), none == null);
    }

    /** Opens the item's share sheet and picks the app; returns the intent the app then starts. */
    private Intent pick(FeedItem item, String app) throws Exception {
        SocialHelper.showShareSheet(activity, item, section, "layout", null);
        settle(() -> false);
        IntentPickerSheetView sheet = find(activity.getWindow().getDecorView(), IntentPickerSheetView.class);
        assertNotNull(sheet);
        GridView grid = find(sheet, GridView.class);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            IntentPickerSheetView.ActivityInfo info = (IntentPickerSheetView.ActivityInfo) grid.getAdapter().getItem(i);
            if (info.componentName.getPackageName().equals(app)) {
                grid.performItemClick(null, i, i);
                break;
            }
        }
        settle(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(app, started.getComponent().getPackageName());
        return started;
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
