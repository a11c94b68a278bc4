/*
 * Robolectric tests that sign in against a local FlapServer, open the technology section and drive
 * item actions (like, comment, share, open source, mute, flag, read later, follow, magazine cover
 * and removal) through the app's views and helpers, then check both the app's objects and the
 * server's recorded state. signInAndOpenSection runs before each test and leaves activity and
 * section set for it. settle pumps the main looper while the app's background threads reach the
 * server, and every read or write of server.state() holds that object's lock because server
 * threads use it at the same time. The server lives in a static field, is started by the first
 * test and is stopped once by stop() after the class.
 */
package flipboard.util;

import static flipboard.app.Host.toastText;
import static flipboard.app.Host.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import com.flipboard.bottomsheet.commons.IntentPickerSheetView;
import com.google.gson.JsonObject;
import flap.server.FlapServer;
import flap.server.ServerState;
import flipboard.activities.CommentsActivity;
import flipboard.activities.FlipboardActivity;
import flipboard.activities.LaunchActivity;
import flipboard.activities.MuteActivity;
import flipboard.activities.ReadLaterActivity;
import flipboard.activities.SectionActivity;
import flipboard.app.Host;
import flipboard.app.R;
import flipboard.gui.CommentsView;
import flipboard.gui.CommentsViewGlobal;
import flipboard.gui.FLMentionEditText;
import flipboard.gui.FollowButton;
import flipboard.gui.actionbar.FLToolbar;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.gui.section.ItemActionBar;
import flipboard.io.NetworkManager;
import flipboard.model.FeedItem;
import flipboard.model.FeedSectionLink;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Acting on an item of a section, as Alice, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ItemActionJobsTest {

    /**
     * Section id of the topic opened before each test; also passed as the "sid" extra so screens
     * resolve the same section.
     */
    private static final String TECH = "flipboard/topic/technology";
    /**
     * "Keys. " is 6 characters, so 80 repeats give 480; that is longer than the 297-character cut
     * the mail share applies, so shareAnItemOutOfTheApp can see the cut.
     */
    private static final String LONG_EXCERPT = "Keys. ".repeat(80);

    // One server for the class: the app keeps one FlipboardManager per process, and with it the
    // server setting it read first.
    private static FlapServer server;
    /**
     * The SectionActivity opened in setup; it hosts the views, dialogs and started intents the
     * tests inspect.
     */
    private FlipboardActivity activity;
    /**
     * The signed-in user's technology section, fetched in setup; tests look items up in it by id.
     */
    private Section section;

    @Before
    public void signInAndOpenSection() throws Exception {
        // Only the first test starts the server; later tests reuse it, and stop() sets the field
        // back to null.
        if (server == null) {
            server = Host.startServerAndPointApp();
        }
        // Launching as the launcher screen makes the app create FlipboardManager and its user,
        // which the next settle waits for.
        Robolectric.buildActivity(LaunchActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        // Reports a connected mobile network, so the app sees itself online; offline() relies on
        // this type being mobile.
        network(ConnectivityManager.TYPE_MOBILE);
        settle(() -> FlipboardManager.instance != null && FlipboardManager.instance.user != null);
        AtomicReference<Object> result = new AtomicReference<>();
        // The login callback stores whatever message it gets; settle waits for any message, then
        // String.valueOf lets a non-String message compare by its text.
        FlipboardManager.instance.login("alice", "alice-password", false, (sender, message, arg) -> result.set(message));
        settle(() -> result.get() != null);
        assertEquals("SUCCEEDED", String.valueOf(result.get()));
        // The long excerpt is set on the server before the fetch, so the fetched item-3 carries
        // it.
        synchronized (server.state()) {
            server.state().item("item-3").excerptText = LONG_EXCERPT;
        }
        section = FlipboardManager.instance.user.getOrCreateSection(TECH);
        // fetch(true) starts a network fetch; items arrive on background threads, hence the wait
        // for item-1.
        section.fetch(true);
        settle(() -> section.findItem("item-1") != null);
        activity = Robolectric.buildActivity(SectionActivity.class, new Intent().putExtra("sid", TECH)).setup().get();
        // A condition that is never true makes settle run its whole budget, a fixed wait of about
        // 3 seconds for the screen's own loading.
        settle(() -> false);
    }

    @AfterClass
    public static void stop() {
        // Runs once after every test of the class.
        server.stop();
        server = null;
    }

    /** Runs the main looper while the app's threads talk to the server, until done says so. */
    static void settle(BooleanSupplier done) throws InterruptedException {
        // At most 60 rounds of one looper idle and a 50 ms sleep, about 3 seconds; the condition
        // is checked before each round, and a timeout does not fail, so callers assert afterwards.
        for (int i = 0; i < 60 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One last idle runs callbacks posted during the final sleep, and is the only idle when
        // done is already true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Android reports the network: connected of that type, or none. */
    static void network(Integer type) {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With null the app sees no active network; otherwise a connected, available network of
        // that type with subtype 0.
        shadowOf(cm).setActiveNetworkInfo(type == null ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        // The broadcast makes the app's connectivity receivers re-read the state; the idle
        // delivers it at once.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Like Runnable but allowed to throw, so test bodies that call settle can be passed to
     * offline.
     */
    interface Step {
        void run() throws Exception;
    }

    /** Runs the step with mobile data turned off in the app's settings, on a mobile network. */
    static void offline(Step step) throws Exception {
        // NetworkManager.instance is shared by all tests in the process, so the finally restores
        // "enabled" even when an assertion in the step fails.
        NetworkManager.instance.setMobileDataSetting("disabled");
        try {
            step.run();
        } finally {
            NetworkManager.instance.setMobileDataSetting("enabled");
        }
    }

    /**
     * 1001 is the signed-in user's id on the server, the same id the comment test asserts.
     */
    private boolean likedOnServer(String id) {
        synchronized (server.state()) {
            return server.state().item(id).likedBy.contains(1001);
        }
    }

    @Test
    public void likeAndUnlikeFromTheActionBar() throws Exception {
        FeedItem item = section.findItem("item-1");
        // The bar is attached to the activity's content view before binding, so its clicks act in
        // a live window.
        ItemActionBar bar = new ItemActionBar(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(bar);
        bar.bind(section, item);
        View like = bar.findViewById(R.id.social_like_button);

        // The first tap likes; the wait is on the server, then the local item is checked too.
        like.performClick();
        settle(() -> likedOnServer("item-1"));
        assertTrue(item.isLiked());
        assertTrue(likedOnServer("item-1"));

        // A second tap on the same button toggles the like off.
        like.performClick();
        settle(() -> !likedOnServer("item-1"));
        assertFalse(item.isLiked());
        assertFalse(likedOnServer("item-1"));

        // offline (mobile data turned off): error toast, the like is not made
        offline(() -> {
            // Nothing should reach the server here, so a fixed wait is used and the toast is
            // compared with the no-connectivity string.
            like.performClick();
            settle(() -> false);
            assertEquals(activity.getString(R.string.error_no_connectivity), toastText());
            assertFalse(item.isLiked());
            assertFalse(likedOnServer("item-1"));
        });
    }

    @Test
    public void commentOnAnItem() throws Exception {
        FeedItem item = section.findItem("item-1");
        // The server holds one comment by user 1002 before the screen loads.
        CommentsActivity comments = openCommentsAfterBobComments(item, "comment-bob", "Mine folds once.");
        RecyclerView list = find(comments.getWindow().getDecorView(), CommentsView.class).getList();
        // the header ends with the article's author (its publisher); Bob's comment is listed, and a
        // tap on it offers to block or report him
        String header = ((TextView) list.getChildAt(0).findViewById(R.id.comment_message)).getText().toString();
        // The header text doubles as the assertion message, so a failure shows what was rendered.
        assertTrue(header, header.endsWith(" by The Daily Planet"));
        // A tap on the row opens the dialog tagged "comment_options"; options reads its labels and
        // dismisses it.
        row(list, "Mine folds once.").performClick();
        // For another user's comment the order is block (formatted with that user's name), flag,
        // share.
        assertEquals(List.of(activity.getString(R.string.comment_option_block, "Bob Example"), activity.getString(R.string.comment_option_flag),
                activity.getString(R.string.comment_option_share)), options(comments));

        TextView input = (TextView) comments.findViewById(R.id.comments_input);
        View send = comments.findViewById(R.id.comments_fab);
        // nothing typed: no send button
        assertTrue(send.getVisibility() != View.VISIBLE);

        // Typed text makes the send button appear, which the wait checks before tapping it.
        input.setText("Mine lasted four years.");
        settle(() -> send.getVisibility() == View.VISIBLE);
        send.performClick();
        settle(() -> row(list, "Mine lasted four years.") != null);
        synchronized (server.state()) {
            // Two comments: the one added by openCommentsAfterBobComments and the new one appended
            // after it, hence index 1.
            assertEquals(2, server.state().comments.size());
            ServerState.CommentRec comment = server.state().comments.get(1);
            assertEquals("item-1", comment.oid);
            assertEquals(1001, comment.userid);
            assertEquals("Mine lasted four years.", comment.text);
        }
        // A sent comment clears the input.
        assertEquals("", input.getText().toString());
        // her own comment is listed too, and offers its removal
        row(list, "Mine lasted four years.").performClick();
        // For the user's own comment the first option is remove.
        assertEquals(activity.getString(R.string.comment_option_remove), options(comments).get(0));

        // with global commentary (as the config may enable it): "Reply" on Bob's comment mentions him
        FlipboardManager.instance.getConfig().enableGlobalCommentary = true;
        // The config object is shared through FlipboardManager.instance, so the finally turns
        // global commentary off again for other tests.
        try {
            CommentsActivity global = Robolectric.buildActivity(CommentsActivity.class,
                    CommentsActivity.createIntent(activity, section, item, "layout_button")).setup().get();
            settle(() -> find(global.getWindow().getDecorView(), CommentsViewGlobal.class) != null);
            RecyclerView thread = find(global.getWindow().getDecorView(), CommentsViewGlobal.class).getList();
            settle(() -> row(thread, "Mine folds once.") != null);
            // The stats view of the row starts a reply, which fills the input with a mention of
            // the comment's author.
            row(thread, "Mine folds once.").findViewById(R.id.stats).performClick();
            FLMentionEditText reply = (FLMentionEditText) global.findViewById(R.id.comments_input);
            settle(() -> reply.getStrippedText().contains("Bob Example"));
            assertTrue(reply.getStrippedText(), reply.getStrippedText().contains("Bob Example"));
        } finally {
            FlipboardManager.instance.getConfig().enableGlobalCommentary = false;
        }

        // an item the section doesn't hold: the screen closes
        CommentsActivity unknown = Robolectric.buildActivity(CommentsActivity.class,
                new Intent().putExtra("sid", TECH).putExtra("item_id_string", "no-such-item")).setup().get();
        // An id the section does not hold makes the screen finish during setup.
        assertTrue(unknown.isFinishing());

        // an item with a caption and no author link (it is in no source): the header shows the
        // caption alone, and the list holds the caption, then Bob's comment
        CommentsActivity captioned = openCommentsAfterBobComments(section.findItem("item-11"), "comment-bob-radios", "Mine still hums.");
        RecyclerView rows = find(captioned.getWindow().getDecorView(), CommentsView.class).getList();
        // Expected header: the shares title string, a space, then the caption.
        assertEquals(activity.getString(R.string.social_shares_title) + " Valves, solder and patience.",
                ((TextView) rows.getChildAt(0).findViewById(R.id.comment_message)).getText().toString());
        // Three rows in order: header, caption, then the other user's comment.
        assertEquals(3, rows.getChildCount());
        assertEquals(rows.getChildAt(1), row(rows, "Valves, solder and patience."));
        assertEquals(rows.getChildAt(2), row(rows, "Mine still hums."));
    }

    /** Bob comments on the item on the server, then the item's comments screen opens. */
    private CommentsActivity openCommentsAfterBobComments(FeedItem item, String commentId, String text) throws Exception {
        // The record is added under the lock; userid 1002 is the other user and dateCreated comes
        // from the server's clock.
        synchronized (server.state()) {
            ServerState.CommentRec bobs = new ServerState.CommentRec();
            bobs.id = commentId;
            bobs.oid = item.id;
            bobs.userid = 1002;
            bobs.text = text;
            bobs.dateCreated = ServerState.now();
            server.state().comments.add(bobs);
        }
        CommentsActivity comments = Robolectric.buildActivity(CommentsActivity.class,
                CommentsActivity.createIntent(activity, section, item, "layout_button")).setup().get();
        // Fixed wait for the screen to load comments from the server.
        settle(() -> false);
        return comments;
    }

    /** The comment row of the list that shows the text, or null. */
    private static View row(RecyclerView list, String text) {
        // Only child views the RecyclerView has laid out are scanned; the first whose collected
        // texts contain the exact string is returned, null if none.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Host.texts(list.getChildAt(i), new ArrayList<>()).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The options of the comment options dialog the app shows. */
    private static List<String> options(FlipboardActivity activity) throws InterruptedException {
        // The wait lets the dialog fragment be added before it is looked up by tag.
        settle(() -> false);
        FLAlertDialogFragment dialog = (FLAlertDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("comment_options");
        List<String> labels = new ArrayList<>();
        for (CharSequence label : dialog.items) {
            labels.add(label.toString());
        }
        // Dismissing frees the tag for the next dialog the test opens.
        dialog.dismiss();
        return labels;
    }

    @Test
    public void shareAnItemOutOfTheApp() throws Exception {
        FeedItem item = section.findItem("item-3");
        PackageManager pm = activity.getPackageManager();
        // Registers two share targets that accept SEND of text/plain, so the app's share sheet
        // lists them.
        for (String app : new String[] {"com.example.chat", "com.example.mail"}) {
            ComponentName target = new ComponentName(app, app + ".Share");
            shadowOf(pm).addActivityIfNotPresent(target);
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
            filter.addDataType("text/plain");
            shadowOf(pm).addIntentFilterForActivity(target, filter);
        }

        // Sharing makes the app shorten the source URL on the server first.
        Intent chat = pick(item, "com.example.chat");
        String shortened = null;
        synchronized (server.state()) {
            // The short link whose target is the item's source URL gives the full short URL, for
            // example baseUrl + "/s/" + key; with several matches the last one wins.
            for (java.util.Map.Entry<String, String> link : server.state().shortLinks.entrySet()) {
                if (link.getValue().equals(item.getSourceURL())) {
                    shortened = server.baseUrl() + "/s/" + link.getKey();
                }
            }
        }
        assertNotNull(shortened);
        assertTrue(chat.getStringExtra(Intent.EXTRA_TEXT).contains(shortened));
        // Subject is the post title string, ": ", then the item's title.
        assertEquals(activity.getString(R.string.post_title) + ": Keyboards, quietly", chat.getStringExtra(Intent.EXTRA_SUBJECT));

        // mail: the excerpt, cut to 297 characters and "..."
        Intent mail = pick(item, "com.example.mail");
        // The mail target gets HTML text rather than plain text.
        assertEquals("text/html", mail.getType());
        // First 297 characters plus "..." must appear, and the first 298 must not, so the cut is
        // at exactly 297.
        assertTrue(String.valueOf(mail.getCharSequenceExtra(Intent.EXTRA_TEXT)).contains(LONG_EXCERPT.substring(0, 297) + "..."));
        assertFalse(String.valueOf(mail.getCharSequenceExtra(Intent.EXTRA_TEXT)).contains(LONG_EXCERPT.substring(0, 298)));
    }

    @Test
    public void openTheSourceInTheBrowser() throws Exception {
        FeedItem item = section.findItem("item-1");
        // The empty loop drains intents started earlier, so the next one read comes from
        // openSourceUrl.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // what the section screen started before
        }
        SocialHelper.openSourceUrl(activity, item);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The browser gets the item's source URL on the local server.
        assertEquals(server.baseUrl() + "/articles/item-1", browser.getDataString());

        // an item without a source: nothing opens
        item.sourceURL = null;
        SocialHelper.openSourceUrl(activity, item);
        Intent none = shadowOf(activity).getNextStartedActivity();
        // The intent, if any, is the assertion message.
        assertTrue(String.valueOf(none), none == null);
    }

    @Test
    public void muteASourceAndManageMutes() throws Exception {
        // Alice's first change on this device starts her synced state
        User user = FlipboardManager.instance.user;
        // Following a topic is the first change that creates the user's synced state, which muting
        // updates; idleUntil waits up to 10000 ms.
        user.followSection(user.getOrCreateSection("flipboard/topic/food"), true, true, "toc");
        Host.idleUntil(() -> user.userState != null, 10000);
        FeedItem item = section.findItem("item-1");
        // The mute options dialog is tagged "mute_source"; its positive button mutes the item's
        // source domain.
        SocialHelper.showMuteOptions(activity, section, item, null);
        settle(() -> false);
        positive(activity, "mute_source");
        // The mute is read back from the user's stateData on the server.
        Host.idleUntil(() -> mutedOnServer().contains("daily-planet.example"), 10000);
        assertTrue(mutedOnServer().contains("daily-planet.example"));

        // the muted list in settings; leaving it without a change sends nothing
        ActivityController<MuteActivity> mute = Robolectric.buildActivity(MuteActivity.class).setup();
        ListView list = (ListView) mute.get().findViewById(R.id.mute_list);
        // populateItems lays out the rows so getChildAt returns them.
        shadowOf(list).populateItems();
        // The state revision is recorded, the screen paused, and after a 6 s sleep plus a settle
        // it must be unchanged: no save without a change.
        int revision = revisionOnServer();
        mute.pause();
        Thread.sleep(6000);
        settle(() -> false);
        assertEquals(revision, revisionOnServer());

        // unticking the source unmutes it
        mute.resume();
        // The second row holds the muted domain, as the next assertion checks by name.
        CheckBox box = (CheckBox) list.getChildAt(1).findViewById(R.id.account_item_checkbox);
        assertEquals("daily-planet.example", ((TextView) list.getChildAt(1).findViewById(R.id.account_item_name)).getText().toString());
        box.performClick();
        // Pausing after the untick sends the change the server is then polled for.
        mute.pause();
        Host.idleUntil(() -> !mutedOnServer().contains("daily-planet.example"), 10000);
        assertFalse(mutedOnServer().contains("daily-planet.example"));
    }

    @Test
    public void reportReadLaterAndFollow() throws Exception {
        FeedItem item = section.findItem("item-11");
        // The flag dialog is tagged "flag"; confirming sends a flag the server records as a map of
        // strings.
        SocialHelper.showFlagDialog(activity, section, item, null);
        settle(() -> false);
        positive(activity, "flag");
        settle(() -> {
            synchronized (server.state()) {
                return !server.state().flags.isEmpty();
            }
        });
        synchronized (server.state()) {
            assertEquals("item-11", server.state().flags.get(0).get("oid"));
            assertEquals("1001", server.state().flags.get(0).get("userid"));
        }

        // read later without a read-later account: the sign-in prompt, then the read-later services
        SocialHelper.readLater(activity, item);
        settle(() -> false);
        positive(activity, "read_later");
        Intent readLater = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReadLaterActivity.class.getName(), readLater.getComponent().getClassName());
        // with a read-later account the item is saved there
        synchronized (server.state()) {
            // A read-later account is added on the server, then fetchUserInfo pulls it into the
            // app.
            ServerState.ServiceAccount account = new ServerState.ServiceAccount();
            account.service = "readlater";
            account.serviceUserid = "rl-1001";
            account.name = "Alice Example";
            server.state().user(1001).services.add(account);
        }
        FlipboardManager.instance.user.fetchUserInfo(null);
        settle(() -> FlipboardManager.instance.user.getReadLaterServiceId() != null);
        SocialHelper.readLater(activity, item);
        // With the account known, readLater saves the item on the server directly.
        settle(() -> savedOnServer(item.id));
        assertTrue(savedOnServer(item.id));

        // the topic she doesn't follow offers its follow button in its toolbar
        View page = Host.pages(Host.openSection(TECH, "Technology")).get(0);
        assertEquals(View.VISIBLE, find(find(page, FLToolbar.class), FollowButton.class).getVisibility());

        // follow Bob's profile, then unfollow it after the confirmation
        FeedSectionLink bob = new FeedSectionLink();
        bob.feedType = "profile";
        bob.type = "profile";
        bob.remoteid = "flipboard/user/1002";
        bob.userID = "1002";
        bob.service = "flipboard";
        bob.title = "Bob Example";
        FollowButton follow = new FollowButton(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(follow);
        follow.setSectionLink(bob);
        // The label follows; the icon then asks for the "unfollow_confirmation" dialog before
        // unfollowing.
        follow.followLabel.performClick();
        settle(() -> followsOnServer(1002));
        assertTrue(followsOnServer(1002));
        follow.followIcon.performClick();
        settle(() -> false);
        positive(activity, "unfollow_confirmation");
        settle(() -> !followsOnServer(1002));
        assertFalse(followsOnServer(1002));

        // signed out, a tap on Follow asks to sign in and follows nobody
        FlipboardManager.instance.signOut(null);
        // After sign-out the tap shows a dialog tagged "login" and the server's follow list stays
        // unchanged.
        follow.followLabel.performClick();
        settle(() -> false);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("login"));
        assertFalse(followsOnServer(1002));
    }

    @Test
    public void makeAnItemTheMagazineCover() throws Exception {
        Section magazine = ownMagazine("item-7");
        FeedItem item = flipOf(magazine, "item-7");
        ActivityUtil.openSection(activity, magazine, "profile");
        // ActivityUtil.openSection only starts an intent; the test builds the section screen from
        // it.
        SectionActivity screen = Robolectric.buildActivity(SectionActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        settle(() -> false);
        SocialHelper.setSectionCover(screen, item, magazine);
        // The server's cover id and the local table-of-contents item must both point at the flip.
        settle(() -> item.id.equals(magazineOnServer().coverItemId));
        assertEquals(item.id, magazineOnServer().coverItemId);
        assertEquals(item, magazine.tocItem.mainItem);
    }

    @Test
    public void removeAnItemFromTheMagazine() throws Exception {
        Section magazine = ownMagazine("item-6");
        FeedItem item = flipOf(magazine, "item-6");
        // what the item menu's edit and move do once the item is flipped again
        ShareHelper.removeFromMagazine(magazine, item, new SocialHelper$20(item, activity));
        // Waits until the server's magazine no longer lists the flip.
        settle(() -> !magazineOnServer().items.contains(item.id));
        assertFalse(magazineOnServer().items.contains(item.id));
    }

    /** Alice's magazine "Weekend Trips", fetched with her flip of the item. */
    private Section ownMagazine(String itemId) throws InterruptedException {
        // Magazine id 2 here is the record magazineOnServer reads.
        Section magazine = FlipboardManager.instance.user.getOrCreateSection("flipboard/magazine/2");
        magazine.fetch(true);
        // The && keeps flipOf from running until items is non-null.
        settle(() -> magazine.tocSection.magazineTarget != null && magazine.items != null && flipOf(magazine, itemId) != null);
        return magazine;
    }

    private static FeedItem flipOf(Section magazine, String itemId) {
        for (FeedItem flip : magazine.items) {
            // A flip is matched by its source URL's ending: "item-7" matches
            // ".../articles/item-7"; endsWith keeps "item-1" from matching ".../articles/item-11".
            if (flip.sourceURL != null && flip.sourceURL.endsWith("/articles/" + itemId)) {
                return flip;
            }
        }
        return null;
    }

    private ServerState.MagazineRec magazineOnServer() {
        synchronized (server.state()) {
            return server.state().magazine(2);
        }
    }

    private List<String> mutedOnServer() {
        synchronized (server.state()) {
            // Domains are copied into a new list under the lock; no stateData or no key gives an
            // empty list.
            List<String> domains = new ArrayList<>();
            JsonObject data = server.state().user(1001).stateData;
            if (data != null && data.has("mutedSourceDomains")) {
                data.getAsJsonArray("mutedSourceDomains").forEach(d -> domains.add(d.getAsString()));
            }
            return domains;
        }
    }

    private int revisionOnServer() {
        synchronized (server.state()) {
            return server.state().user(1001).stateRevision;
        }
    }

    private boolean savedOnServer(String id) {
        synchronized (server.state()) {
            return server.state().user(1001).saved.contains(id);
        }
    }

    private boolean followsOnServer(int userid) {
        synchronized (server.state()) {
            return server.state().user(1001).following.contains(userid);
        }
    }

    /** Taps the positive button of the app's dialog with that tag. */
    static void positive(FlipboardActivity activity, String tag) throws InterruptedException {
        // assertNotNull names the missing tag; a fixed wait after the tap lets the dialog's action
        // run.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, dialog);
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(() -> false);
    }

    /** Opens the item's share sheet and picks the app; returns the intent the app then starts. */
    private Intent pick(FeedItem item, String app) throws Exception {
        // Fixed wait lets the share sheet appear in the decor view.
        SocialHelper.showShareSheet(activity, item, section, "layout", null);
        settle(() -> false);
        IntentPickerSheetView sheet = find(activity.getWindow().getDecorView(), IntentPickerSheetView.class);
        assertNotNull(sheet);
        GridView grid = find(sheet, GridView.class);
        // screens the app started before the tap (late ones of the start, on a busy machine) are not the answer
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
        // Taps the first grid entry whose package matches and stops, so only one target is picked.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            IntentPickerSheetView.ActivityInfo info = (IntentPickerSheetView.ActivityInfo) grid.getAdapter().getItem(i);
            if (info.componentName.getPackageName().equals(app)) {
                grid.performItemClick(null, i, i);
                break;
            }
        }
        // peek waits without removing; getNextStartedActivity then takes the intent, which must
        // target the picked app.
        settle(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(app, started.getComponent().getPackageName());
        return started;
    }
}
