/*
 * Drives the app's share, flip and compose flows under Robolectric against an in-process
 * FlapServer that Host.startApp starts fresh for each test and the teardown stops. Tests seed or
 * read the server's ServerState only inside blocks synchronized on that state object, sign in
 * through Host, build screens with Robolectric.buildActivity, and pump the main looper with
 * idleUntil or settle until background work has landed. Small helpers find cells by their text,
 * toggle connectivity, add flip records on the server, and read short links and magazine item
 * counts back from server state.
 */
package flipboard.activities;

import static flipboard.app.Host.firstText;
import static flipboard.app.Host.toastText;
import static flipboard.app.Host.find;
import static flipboard.app.Host.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import flap.server.FlapServer;
import flap.server.ServerState;
import flipboard.app.Host;
import flipboard.app.R;
import flipboard.gui.FLDynamicGridView;
import flipboard.gui.FLMentionEditText;
import flipboard.gui.FlipUIView;
import flipboard.model.FeedItem;
import flipboard.model.Magazine;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.SocialHelper;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/** Who flipped an item, sharing into the app, flipping into a magazine, composing a post. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ShareComposeJobsTest {

    /**
     * Section id shared by the section the tests open and the compose screen's section extra.
     */
    private static final String TECH = "flipboard/topic/technology";
    /**
     * Assigned before each test and stopped after it; its state() object is the lock taken around
     * every read or write of server data.
     */
    private FlapServer server;

    @Before
    public void startApp() throws Exception {
        // Each test gets its own running server from Host.startApp, so server data never carries
        // over from an earlier test.
        server = Host.startApp();
    }

    @After
    public void stop() {
        // Without this stop, the next test's startApp would run beside a server that is still
        // running.
        server.stop();
    }

    /** Alice signs in (after the server's data is set up). */
    private void signIn() throws Exception {
        // The steps run in order: launch the app, report connectivity, wait for the device user,
        // and only then log in.
        Host.launch();
        Host.sendConnectivity();
        Host.awaitUser();
        Object[] result = Host.login("alice", "alice-password");
        // The first two elements of the login result are joined, so a success with no error reads
        // "SUCCEEDED null", and any other outcome fails with both values shown.
        assertEquals("SUCCEEDED null", result[0] + " " + result[1]);
    }

    /** Idles the main looper in bounded steps (the flip sheet keeps it busy) until done. */
    private static boolean settle(BooleanSupplier done, long ms) throws InterruptedException {
        // Each pass advances 50 ms of looper time and also sleeps 50 ms of real time so background
        // threads can progress; there are ms/50 passes, e.g. 5000 gives at most 100, and an ms
        // under 50 gives none and only checks done once.
        for (long i = 0; i < ms / 50 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // The final check is returned, but most callers assert on their own afterwards, so a
        // timeout here does not fail by itself.
        return done.getAsBoolean();
    }

    private SectionActivity openSection(Section section) throws Exception {
        // The fetch only starts loading; the wait below is what makes the section's items usable.
        section.fetch(true);
        // the items of this test's server, not ones an earlier test of this process left behind
        idleUntil(() -> section.findItem("item-1") != null && section.findItem("item-1").getSourceURL().startsWith(server.baseUrl()), 5000);
        // The screen is built only after the items are in, so it opens on a section that already
        // holds item-1.
        return Robolectric.buildActivity(SectionActivity.class, new Intent().putExtra("sid", TECH)).setup().get();
    }

    @Test
    public void showsTheMagazinesAnItemWasFlippedInto() throws Exception {
        // The server's data is changed only while holding its state lock, as flipOnServer needs.
        synchronized (server.state()) {
            // Carol flipped it into her public magazine (data.json); Bob into his private one
            flipOnServer("item-1", 1002, 3);
        }
        signIn();
        Section section = FlipboardManager.instance.user.getOrCreateSection(TECH);
        SectionActivity sectionScreen = openSection(section);
        FeedItem item = section.findItem("item-1");
        // the item's likes and flips, as the item's screen asks for them
        FlipboardManager.instance.requestCommentary(Collections.singletonList(item), null);
        idleUntil(() -> item.commentary != null, 5000);
        // the comments screen's header opens "shares"
        CommentsActivity comments = Robolectric.buildActivity(CommentsActivity.class,
                CommentsActivity.createIntent(sectionScreen, section, item, "layout_button")).setup().get();
        // The reflips view appears only after the screen has loaded, so it is polled for before
        // the click.
        idleUntil(() -> comments.findViewById(R.id.comment_reflips) != null, 3000);
        comments.findViewById(R.id.comment_reflips).performClick();
        Intent intent = shadowOf(comments).getNextStartedActivity();
        // The shares list is opened as generic fragment type 19; any other value fails here.
        assertEquals(19, intent.getIntExtra("generic_fragment_type", 0));
        GenericFragmentActivity screen = Robolectric.buildActivity(GenericFragmentActivity.class, intent).setup().get();
        // The condition is never true, so this just idles the looper for the full second.
        idleUntil(() -> false, 1000);
        RecyclerView list = find(screen.getWindow().getDecorView(), RecyclerView.class);
        // An explicit measure and layout at 1080x1920 gives the RecyclerView real children;
        // without them cell() finds no rows and throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        idleUntil(() -> false, 500);
        View gadgets = cell(list, "Gadgets Worth Keeping");
        View kitchen = cell(list, "Kitchen Notes");
        // a private magazine comes without an id: its cell can't be tapped
        assertFalse(overlay(kitchen).isClickable());
        assertTrue(overlay(gadgets).isClickable());
        overlay(gadgets).performClick();
        // The magazine screen is started through the application context, so the intent is read
        // from the application's shadow and not from the list screen's.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("flipboard/magazine/1", open.getStringExtra("sid"));
    }

    @Test
    public void sharesALinkFromAnotherAppIntoTheFlipSheet() throws Exception {
        signIn();
        // no extras: the screen stays blank
        ShareActivity blank = Robolectric.buildActivity(ShareActivity.class, new Intent(Intent.ACTION_SEND)).setup().get();
        assertNull(blank.bottomSheet);
        assertFalse(blank.isFinishing());

        // a file of the app's own data dir is not read; with nothing else the composer gets the extras
        File secret = new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir, "secret.txt");
        // The file's content is a URL, so if the screen read it, the server would get an item for
        // that URL, which the final assertion rules out.
        Files.writeString(secret.toPath(), "https://secret.example/token");
        ShareActivity fromFile = Robolectric.buildActivity(ShareActivity.class, new Intent(Intent.ACTION_SEND)
                .setType("text/plain").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(secret))).setup().get();
        // With no usable text, the share screen hands off to the compose screen and finishes.
        Intent composer = shadowOf(fromFile).getNextStartedActivity();
        assertEquals(ComposeActivity.class.getName(), composer.getComponent().getClassName());
        assertTrue(fromFile.isFinishing());

        String url = "https://news.example/trains";
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, new Intent(Intent.ACTION_SEND)
                .setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Look: " + url)).setup().get();
        // The flip sheet keeps the looper busy, so settle's bounded steps are used instead of an
        // unbounded idle.
        settle(() -> find(share.bottomSheet, FlipUIView.class) != null, 5000);
        assertNotNull(find(share.bottomSheet, FlipUIView.class));
        synchronized (server.state()) {
            // The shared URL became a server item, and the file's URL did not.
            assertNotNull(server.state().itemByUrl(url, server.baseUrl()));
            assertNull(server.state().itemByUrl("https://secret.example/token", server.baseUrl()));
        }
    }

    @Test
    public void flipsAnItemIntoAMagazine() throws Exception {
        signIn();
        // Magazine 2 must be in the user's magazine list before the sheet is opened, or its tile
        // would be missing.
        idleUntil(() -> FlipboardManager.instance.user.getMagazineByRemoteId("flipboard/magazine/2") != null, 5000);
        Section section = FlipboardManager.instance.user.getOrCreateSection(TECH);
        SectionActivity activity = openSection(section);
        FeedItem item = section.findItem("item-1");

        // offline: a toast, no sheet
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored after the offline check.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null network info makes the device look offline.
        connectivity(cm, null);
        // While offline, the flip attempt shows the network error toast and the sheet stays
        // hidden.
        SocialHelper.flipItem(activity, activity.getContentView(), section, item, "layout");
        idleUntil(() -> toastText() != null, 1000);
        assertEquals(activity.getString(R.string.network_error_cannot_load_images_message), toastText());
        assertFalse(activity.bottomSheet.isSheetShowing());
        // Online again before the real flip; otherwise the second flipItem would only toast again.
        connectivity(cm, online);

        SocialHelper.flipItem(activity, activity.getContentView(), section, item, "layout");
        settle(() -> find(activity.bottomSheet, FlipUIView.class) != null, 3000);
        FlipUIView sheet = find(activity.bottomSheet, FlipUIView.class);
        FLDynamicGridView grid = find(sheet, FLDynamicGridView.class);
        // the magazine tiles show their titles below their images, in words that can be read on the
        // sheet's background, and the create tile says what it does
        settle(() -> grid.getChildCount() > 0, 3000);
        // The sheet's background is read as a plain colour, which the contrast checks below
        // compare against.
        int background = ((ColorDrawable) sheet.getBackground()).getColor();
        List<String> shown = new ArrayList<>();
        String create = null;
        List<Integer> colors = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            TextView title = (TextView) tile.findViewById(R.id.magazine_title);
            // Only the create tile lacks a magazine title view; its first text is kept so the test
            // can check that it has a label.
            if (title == null) {
                create = firstText(tile);
                continue;
            }
            // A title counts as shown only if it has height and ends inside its tile, so titles
            // pushed below the tile's bottom are left out.
            if (title.getHeight() > 0 && title.getBottom() <= tile.getHeight()) {
                shown.add(title.getText().toString());
            }
            colors.add(title.getCurrentTextColor());
            colors.add(((TextView) tile.findViewById(R.id.magazine_type_text)).getCurrentTextColor());
        }
        // so can the comment typed above them, and its hint
        FLMentionEditText comment = find(sheet, FLMentionEditText.class);
        colors.add(comment.getCurrentTextColor());
        colors.add(comment.getCurrentHintTextColor());
        for (int color : colors) {
            // Each colour must reach a contrast ratio of at least 4.5:1 against the background,
            // the usual minimum for body text; the failure message is the colour in hex.
            assertTrue(Integer.toHexString(color), ColorUtils.calculateContrast(color, background) >= 4.5);
        }
        assertTrue(shown.toString(), shown.contains("Weekend Trips"));
        assertNotNull(create);
        // The click goes by adapter position, so the loop looks for the Magazine whose title
        // matches and clicks that index.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Object tile = grid.getAdapter().getItem(i);
            if (tile instanceof Magazine && "Weekend Trips".equals(((Magazine) tile).title)) {
                grid.performItemClick(null, i, i);
            }
        }
        // The confirmation toast is already up right after the click, before the server has the
        // flip.
        assertEquals(String.format(activity.getString(R.string.flipped_into_toast), "Weekend Trips"), toastText());
        // The flip reaches the server later, so the test polls until magazine 2 holds 3 items.
        settle(() -> magazineItems(2) == 3, 5000);
        synchronized (server.state()) {
            // The test expects the new flip at the head of the magazine's item list.
            ServerState.ItemRec flip = server.state().item(server.state().magazine(2).items.get(0));
            assertEquals("item-1", flip.flipOf);
            // 1001 is the uid of the user who signed in.
            assertEquals(Integer.valueOf(1001), flip.flippedBy);
        }
    }

    @Test
    public void composesATweet() throws Exception {
        synchronized (server.state()) {
            // A service account is added to user 1001 before sign-in, so the signed-in user has a
            // service to post to.
            ServerState.ServiceAccount twitter = new ServerState.ServiceAccount();
            twitter.service = "twitter";
            twitter.serviceUserid = "tw-1001";
            twitter.screenname = "alice";
            twitter.name = "Alice Example";
            server.state().user(1001).services.add(twitter);
        }
        signIn();
        // as SectionActivity.onComposeClicked starts it
        ComposeActivity compose = Robolectric.buildActivity(ComposeActivity.class,
                new Intent().putExtra("extra_section_id", TECH).putExtra("extra_nav_from", "section")).setup().get();
        idleUntil(() -> false, 1000);
        TextView text = (TextView) compose.findViewById(R.id.compose_content);
        TextView count = (TextView) compose.findViewById(R.id.compose_title);
        Button send = (Button) compose.findViewById(R.id.compose_send);
        // nothing written, no link: no sending
        assertFalse(send.isEnabled());
        text.setText("x".repeat(150));
        // 150 characters against a limit of 140 gives 140 - 150 = -10, and the count turns red.
        assertEquals("-10", count.getText().toString());
        assertEquals(compose.getResources().getColor(R.color.red), count.getCurrentTextColor());
        assertFalse(send.isEnabled());

        // two long links, shortened from the toolbar's menu: each gives way to its own short link
        String trains = "https://news.example/trains-are-back";
        String weather = "https://news.example/weather-this-week";
        text.setText("Read " + trains + " and " + weather);
        ((Toolbar) compose.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_shrink_links, 0);
        // Shortening calls the server, so the test waits until no long link is left in the text.
        idleUntil(() -> !text.getText().toString().contains("news.example"), 5000);
        // Each long link must be replaced by the short link the server stored for that same URL,
        // in the same order.
        assertEquals("Read " + shortLink(trains) + " and " + shortLink(weather), text.getText().toString());

        text.setText("Trains are back.");
        // Short enough text with a service account attached turns sending on.
        assertTrue(send.isEnabled());
        send.performClick();
        idleUntil(() -> compose.isFinishing(), 5000);
        synchronized (server.state()) {
            // The newest share record is last in the server's list.
            ServerState.ShareRec post = server.state().shares.get(server.state().shares.size() - 1);
            assertEquals("twitter", post.service);
            assertEquals("Trains are back.", post.text);
            assertEquals(1001, post.userid);
        }
        assertEquals(compose.getString(R.string.posted), toastText());
    }

    private static void connectivity(ConnectivityManager cm, NetworkInfo network) throws InterruptedException {
        // Setting the network alone is not enough; the broadcast is what makes listeners react,
        // and the short idle lets them run.
        shadowOf(cm).setActiveNetworkInfo(network);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleUntil(() -> false, 200);
    }

    /**
     * Callers must hold the state lock; the id depends only on the user id, so a second flip by
     * the same user would repeat it.
     */
    private void flipOnServer(String oid, int userid, int magazineId) {
        ServerState.ItemRec flip = new ServerState.ItemRec();
        flip.id = "flip-" + userid;
        flip.title = server.state().item(oid).title;
        flip.flipOf = oid;
        flip.flippedBy = userid;
        server.state().items.add(flip);
        server.state().magazine(magazineId).items.add(0, flip.id);
    }

    /** The stand-in's short link for the url, as its shortenURL gave it. */
    private String shortLink(String url) {
        synchronized (server.state()) {
            for (Map.Entry<String, String> link : server.state().shortLinks.entrySet()) {
                if (link.getValue().equals(url)) {
                    return server.baseUrl() + "/s/" + link.getKey();
                }
            }
        }
        // On a miss, a readable message is returned in place of a link, so the assertEquals that
        // follows fails and shows it.
        return "no short link for " + url;
    }

    /**
     * Read under the lock because settle polls this while the server may be writing.
     */
    private int magazineItems(int id) {
        synchronized (server.state()) {
            return server.state().magazine(id).items.size();
        }
    }

    /**
     * Only children already laid out are searched, and the first one whose first text equals the
     * title wins; if there is none, an AssertionError fails the test.
     */
    private static View cell(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (title.equals(firstText(list.getChildAt(i)))) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no cell " + title);
    }

    /**
     * The cell must be a ViewGroup, and its last child is taken as the tap target.
     */
    private static View overlay(View cell) {
        ViewGroup group = (ViewGroup) cell;
        return group.getChildAt(group.getChildCount() - 1);
    }
}
