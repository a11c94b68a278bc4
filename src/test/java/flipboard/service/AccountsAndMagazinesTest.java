/*
 * Runs account and magazine flows through FlipboardManager against a FlapServer started before
 * each test and stopped after it. Each test checks both the app's answers and the server's state.
 * The createAccount helper waits for the manager's callback and returns its message and argument
 * as a pair. The tests cover account creation followed by login, a refused short password, the
 * tablet home of a user with an empty section list, and flipping a feed item into a newly created
 * magazine.
 */
package flipboard.service;

import static flipboard.service.FlipboardManagerTest.await;
import static flipboard.service.FlipboardManagerTest.login;
import static flipboard.service.FlipboardManagerTest.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import flap.server.FlapServer;
import flipboard.activities.TOCActivity;
import flipboard.app.Host;
import flipboard.gui.FlipUIController;
import flipboard.json.JsonSerializationWrapper;
import flipboard.model.FeedItem;
import flipboard.model.Magazine;
import flipboard.toolbox.JavaUtil;
import flipboard.toolbox.usage.UsageEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

/** Accounts and magazines through the app's own requests, against the server stand-in's state. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AccountsAndMagazinesTest {

    private FlapServer server;

    @Before
    public void startServer() throws Exception {
        // Started before the app, so the app's requests go to this server.
        server = Host.startServerAndPointApp();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static Object[] createAccount(FlipboardManager manager, String email, String password) throws InterruptedException {
        // The callback may run on another thread, so the answer is passed through an
        // AtomicReference and polled with await.
        AtomicReference<Object[]> answer = new AtomicReference<>();
        // The array holds the callback's message at index 0 and its argument at index 1; the tests
        // read the failure text from index 1.
        manager.createAccount(password, email, "Dana New", null, null, (sender, message, arg) -> answer.set(new Object[]{message, arg}));
        await("create answered", () -> answer.get() != null);
        return answer.get();
    }

    @Test
    public void createAccountThenLogIn() throws Exception {
        FlipboardManager manager = startApp();
        Object[] created = createAccount(manager, "dana@example.com", "dana-password");
        // Success is checked on the app side first, then the email is read from the server, under
        // its state lock, for the new uid.
        assertEquals(FlipboardManager$CreateAccountMessage.SUCCEEDED, created[0]);
        String uid = manager.user.uid;
        synchronized (server.state()) {
            assertEquals("dana@example.com", server.state().user(uid).email);
        }
        // Signing out and back in with the same credentials must return the same uid.
        manager.signOut(null);
        Object[] loggedIn = login(manager, "dana@example.com", "dana-password");
        assertEquals(FlipboardManager$LoginMessage.SUCCEEDED, loggedIn[0]);
        assertEquals(uid, manager.user.uid);
    }

    @Test
    public void shortPasswordRefusedWithTheServersMessage() throws Exception {
        FlipboardManager manager = startApp();
        // A five-character password is refused, the text shown is the server's own message, and no
        // user exists for that login afterwards.
        Object[] refused = createAccount(manager, "erin@example.com", "five5");
        assertEquals(FlipboardManager$CreateAccountMessage.FAILED, refused[0]);
        assertEquals("The password must have at least 6 characters.", refused[1]);
        synchronized (server.state()) {
            assertEquals(null, server.state().userByLogin("erin@example.com"));
        }
    }

    /**
     * Bob follows no sections (the server keeps his state as an empty list) and opens the tablet home: its table of
     * contents takes the first-launch sections and the server gets them. While they wait to go up, the sync that the
     * feeds' state revision starts fails with a toast.
     */
    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletHomeOfAUserWhoFollowsNoSections() throws Exception {
        // Edits the app's shared preferences file before startApp reads it, marking first run as
        // complete and setting pref_app_mode to 1; with the xlarge-land qualifier, the launch then
        // starts TOCActivity.
        Path prefs = RuntimeEnvironment.getTempDirectory().createIfNotExists("flipboard.app-dataDir").resolve("shared_prefs").resolve("flipboard_settings.xml");
        // The entries are spliced in before the closing map tag so the file stays valid XML.
        Files.writeString(prefs, Files.readString(prefs).replace("</map>",
                "<boolean name=\"first_run_complete\" value=\"true\" />\n<string name=\"pref_app_mode\">1</string>\n</map>"));
        synchronized (server.state()) {
            // The server will return revision 1 with an empty tocSections list for user 1002.
            server.state().user(1002).stateRevision = 1;
            server.state().user(1002).stateData = new com.google.gson.JsonParser().parse("{\"tocSections\":[]}").getAsJsonObject();
        }
        FlipboardManager manager = startApp();
        login(manager, "bob", "bob-password");
        Activity launch = Host.launch();
        // The launch activity starts the home screen; its intent is then built into a TOCActivity
        // and taken through setup.
        Intent home = shadowOf(launch).getNextStartedActivity();
        assertEquals(TOCActivity.class.getName(), home.getComponent().getClassName());
        TOCActivity toc = Robolectric.buildActivity(TOCActivity.class, home).setup().get();
        assertFalse(toc.isFinishing());
        List<String> titles = new ArrayList<>();
        for (Section section : manager.user.sections) {
            titles.add(section.getTitle());
        }
        // The first-launch sections appear in the user's list; containsAll lets other sections
        // appear too.
        assertTrue(titles.toString(), titles.containsAll(Arrays.asList("Technology", "Science", "The Daily Planet")));
        // The sync started by the state revision fails and shows the loading-error toast while the
        // sections wait to be sent.
        await("sync failure shown", () -> toc.getString(flipboard.app.R.string.content_loading_error_message).equals(Host.toastText()));
        // Within 20 seconds the server's followed sections must include all three remote ids.
        assertTrue("sections on the server", Host.idleUntil(() -> {
            synchronized (server.state()) {
                return server.state().user(1002).followedSections().containsAll(Arrays.asList(
                        "flipboard/topic/technology", "flipboard/topic/science", "flipboard/source/daily-planet"));
            }
        }, 20000));
    }

    @Test
    public void itemFlippedIntoANewMagazineShowsInItsFeed() throws Exception {
        FlipboardManager manager = startApp();
        login(manager, "bob", "bob-password");
        Section technology = new Section("flipboard/topic/technology", "Technology", "flipboard", null, false);
        // fetch(true) must return true, and the feed is then polled until it has items.
        assertTrue(technology.fetch(true));
        await("topic feed", () -> technology.items != null && !technology.items.isEmpty());
        FeedItem item = technology.items.get(0);

        AtomicReference<Object> created = new AtomicReference<>();
        // The observer stores either the result map or the failure message in the same reference,
        // so the wait ends on either; after a failure, the map cast in the next step throws.
        manager.createMagazine(manager.user, "Bob's Picks", Section$MagazineVisibility.publicMagazine, null,
                new Flap$TypedResultObserver<Map<String, Object>>() {
                    public void onSuccess(Map<String, Object> result) {
                        created.set(result);
                    }

                    public void onFailure(String message) {
                        created.set(message);
                    }
                });
        await("magazine created", () -> created.get() != null);
        // The magazine map is written back to JSON and read as a Magazine so its typed fields,
        // such as magazineTarget, can be used.
        Magazine magazine = JsonSerializationWrapper.fromJson(
                JsonSerializationWrapper.toJson(JavaUtil.getMap((Map) created.get(), "magazine")), Magazine.class);
        assertNotNull(magazine.magazineTarget);

        // Flips the item's source URL from the technology section into the new magazine's target.
        FlipUIController.postFlip("", magazine, item.sourceURL, technology.getRemoteId(),
                Collections.singletonList(magazine.magazineTarget), Collections.emptyList(),
                UsageEvent.create(UsageEvent.EventAction.flip, UsageEvent.EventCategory.item));
        Section feed = new Section(magazine.remoteid, magazine.title, "flipboard", null, false);
        // While the feed is empty it is fetched again and the condition returns false, so await
        // retries; once the feed has items, the flip counts if any item has the same title.
        await("flip in the magazine's feed", () -> {
            if (feed.items == null || feed.items.isEmpty()) {
                feed.fetch(true);
                return false;
            }
            // after the magazine's cover
            return feed.items.stream().anyMatch(shown -> item.title.equals(shown.title));
        });
    }
}
