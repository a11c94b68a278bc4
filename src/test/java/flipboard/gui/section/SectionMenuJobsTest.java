/*
 * Drives a signed-in user's section menu through Robolectric against a local FlapServer. The tests
 * open a topic, a user profile, an owned magazine and a contributed magazine, then check which
 * menu items are visible and what tapping them starts. signIn starts the server and app, logs in,
 * and waits until both magazine lists have loaded, so each test begins from the same user state;
 * stop shuts the server down after each test. The helpers read the current page's toolbar menu,
 * reduce it to section-specific items, find dialogs by fragment tag and report the class of the
 * next activity started.
 */
package flipboard.gui.section;

import static flipboard.app.Host.find;
import static flipboard.app.Host.idleUntil;
import static flipboard.gui.section.SectionJobsTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import flap.server.FlapServer;
import flipboard.activities.ComposeActivity;
import flipboard.activities.FlipComposeActivity;
import flipboard.activities.MagazinePreferencesActivity;
import flipboard.activities.SectionActivity;
import flipboard.app.Host;
import flipboard.app.R;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.service.FlipboardManager;
import flipboard.service.User;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/** The section menu a signed-in user sees on a topic, a profile, her magazine and one she contributes to, each item tapped. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SectionMenuJobsTest {
    /**
     * Every section menu id the tests check, in the order shown() reports them; the expected lists
     * in each test follow this order, so reordering here changes what assertEquals compares.
     */
    private static final int[] SECTION_ITEMS = {R.id.section_compose, R.id.section_to_top, R.id.section_edit_title,
            R.id.section_search, R.id.section_preferences, R.id.section_mute_subscription, R.id.block_or_unblock,
            R.id.section_remove_self, R.id.section_promote_to_cover, R.id.section_contribute, R.id.section_checkout,
            R.id.section_report_abuse, R.id.section_resync, R.id.section_settings};
    /**
     * Resource entry names of items visible on every section; shown() drops them so each test
     * asserts only the items that differ by section kind, and the topic test checks these
     * separately.
     */
    private static final List<String> ANY_SECTION = Arrays.asList("section_to_top", "section_edit_title",
            "section_report_abuse", "section_resync", "section_settings");

    /**
     * Started fresh in signIn and stopped in stop, so each test gets its own server state.
     */
    private FlapServer server;
    /**
     * Read once after login; later waits and assertions read its magazine lists as the app fills
     * them in.
     */
    private User user;

    @Before
    public void signIn() throws Exception {
        // Login comes only after the app has launched, received a connectivity broadcast and
        // produced a user to sign in.
        server = Host.startApp();
        Host.launch();
        Host.sendConnectivity();
        Host.awaitUser();
        Host.login("alice", "alice-password");
        user = FlipboardManager.instance.user;
        // Checks the uid right after login, so a wrong account fails here rather than as a
        // 20-second timeout in the magazine wait.
        assertEquals("1001", user.uid);
        // her own magazines and the one she contributes to (Carol's)
        idleUntil(() -> user.magazines != null && !user.magazines.isEmpty() && user.contributorMagazines != null
                && !user.contributorMagazines.isEmpty(), 20000);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The menu SectionPage inflated into the toolbar of the page shown. */
    private static Menu menu(SectionFragment fragment) {
        // Takes the flip view's current page, finds its SectionPage and returns that header
        // toolbar's menu; after a page change, a new call returns the new page's menu.
        return find(fragment.flipViews.getCurrentView(), SectionPage.class).header.getToolbar().getMenu();
    }

    /** The section items the menu shows, beyond those for any section. */
    private static List<String> shown(Menu menu) {
        // Walks SECTION_ITEMS in order and keeps each id that is present, visible and not named in
        // ANY_SECTION; an id missing from the menu is skipped rather than failing, so an empty
        // result means no section-specific item is visible.
        List<String> shown = new ArrayList<>();
        for (int id : SECTION_ITEMS) {
            MenuItem item = menu.findItem(id);
            // Entry names come from the app's resources, so they match the strings in ANY_SECTION
            // and in the expected lists.
            String name = RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
            if (item != null && item.isVisible() && !ANY_SECTION.contains(name)) {
                shown.add(name);
            }
        }
        return shown;
    }

    private static FLAlertDialogFragment dialog(SectionActivity activity, String tag) {
        // Returns null while no fragment has that tag, which is what the idleUntil conditions poll
        // for; the cast assumes the tagged fragment is an FLAlertDialogFragment.
        return (FLAlertDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static String started(SectionActivity activity) {
        // Robolectric's getNextStartedActivity consumes the intent, so each call reports the next
        // activity started since the previous check; null means none was started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void topicOffersTheItemsForAnySectionAndResyncs() throws Exception {
        // one story's article is on its publisher's own site, which answers only when let
        FlapServer publisher = new FlapServer();
        // Port 0 lets the server pick a free port, and baseUrl then carries the port it took.
        publisher.start(0);
        // Changed under the state's lock, as each access to server state in these tests is.
        synchronized (server.state()) {
            server.state().item("item-3").sourceURL = publisher.baseUrl() + "/articles/item-3";
        }
        SectionFragment fragment = open("flipboard/topic/technology", "Technology");
        SectionActivity activity = (SectionActivity) fragment.getActivity();
        Menu menu = menu(fragment);
        // A topic shows no section-specific item, so the expected list is empty.
        assertEquals(new ArrayList<>(), shown(menu));
        for (String name : ANY_SECTION) {
            // Looks up each always-shown item by name in the app package and checks that it is
            // visible on a topic.
            assertTrue(name, menu.findItem(activity.getResources().getIdentifier(name, "id", "flipboard.app")).isVisible());
        }
        // online: the section, its pictures and articles are downloaded; done only once all are
        try {
            // Holding the publisher's state lock keeps it from answering the article request, so
            // the resync cannot finish within the 3-second wait and the success dialog must not
            // appear yet.
            synchronized (publisher.state()) {
                assertTrue(menu.performIdentifierAction(R.id.section_resync, 0));
                assertFalse("done while an article was still loading", idleUntil(() -> dialog(activity, "success") != null, 3000));
            }
            // Once the lock is released the article can load, and the success dialog should appear
            // within 10 seconds.
            assertTrue(idleUntil(() -> dialog(activity, "success") != null, 10000));
        } finally {
            // Done in finally so the publisher is stopped even when an assertion fails.
            publisher.stop();
        }
        // Checks the success dialog's title against the sync-done string, not just that the dialog
        // exists.
        assertEquals(activity.getString(R.string.sync_done_title),
                shadowOf((AlertDialog) dialog(activity, "success").getDialog()).getTitle().toString());
    }

    @Test
    public void developerModeOffersSearchOnlyInDebugBuilds() throws Exception {
        // in developer mode, section search opens only in a debug build, which this is not
        FlipboardManager.instance.developerMode = true;
        // The test rests on a non-debug build; this assertion fails first if that does not hold.
        assertFalse(FlipboardManager.debugBuild);
        SectionFragment fragment = open("flipboard/topic/technology", "Technology");
        assertFalse(menu(fragment).findItem(R.id.section_search).isVisible());
    }

    @Test
    public void profileOffersComposeMuteAndBlock() throws Exception {
        // A user profile shows compose, mute and block, in SECTION_ITEMS order.
        SectionFragment fragment = open("flipboard/user/1003", "Carol Curator");
        SectionActivity activity = (SectionActivity) fragment.getActivity();
        Menu menu = menu(fragment);
        assertEquals(Arrays.asList("section_compose", "section_mute_subscription", "block_or_unblock"), shown(menu));
        assertTrue(menu.performIdentifierAction(R.id.section_compose, 0));
        assertEquals(FlipComposeActivity.class.getName(), started(activity));
        assertTrue(menu.performIdentifierAction(R.id.section_mute_subscription, 0));
        // Mute and block open their dialogs asynchronously, so each is polled for by tag for up to
        // 20 seconds; idleUntil's result is not checked, so the assertNotNull that follows is what
        // reports a timeout.
        idleUntil(() -> dialog(activity, "mute") != null, 20000);
        assertNotNull(dialog(activity, "mute"));
        assertTrue(menu.performIdentifierAction(R.id.block_or_unblock, 0));
        idleUntil(() -> dialog(activity, "block") != null, 20000);
        assertNotNull(dialog(activity, "block"));
    }

    @Test
    public void ownMagazineOffersComposePreferencesCoverAndContribute() throws Exception {
        SectionFragment fragment = open("flipboard/magazine/2", "Weekend Trips");
        SectionActivity activity = (SectionActivity) fragment.getActivity();
        Menu menu = menu(fragment);
        // An owned magazine adds preferences, promote to cover and contribute beside compose, and
        // shows no mute.
        assertEquals(Arrays.asList("section_compose", "section_preferences", "section_promote_to_cover", "section_contribute"), shown(menu));
        assertTrue(menu.performIdentifierAction(R.id.section_compose, 0));
        assertEquals(FlipComposeActivity.class.getName(), started(activity));
        assertTrue(menu.performIdentifierAction(R.id.section_preferences, 0));
        assertEquals(MagazinePreferencesActivity.class.getName(), started(activity));
        assertTrue(menu.performIdentifierAction(R.id.section_contribute, 0));
        // Contribute starts ComposeActivity, a different class from the one compose starts.
        assertEquals(ComposeActivity.class.getName(), started(activity));
        // on the page after the cover, its first item becomes the cover, and the screen closes
        fragment.onPositionSelected(1);
        idleUntil(() -> fragment.getCurrentPageIndex() == 1, 20000);
        // The id of the first item in group 1, which the server should then hold as the magazine's
        // cover.
        String first = fragment.groups.get(1).items.get(0).id;
        // The menu is looked up again because the current page changed; the one read earlier
        // belongs to page 0.
        assertTrue(menu(fragment).performIdentifierAction(R.id.section_promote_to_cover, 0));
        // The activity finishes once the cover is promoted; the server's cover id is then read
        // under its lock.
        assertTrue(idleUntil(activity::isFinishing, 20000));
        synchronized (server.state()) {
            assertEquals(first, server.state().magazine(2).coverItemId);
        }
    }

    @Test
    public void contributedMagazineLetsTheUserLeave() throws Exception {
        SectionFragment fragment = open("flipboard/magazine/1", "Gadgets Worth Keeping");
        SectionActivity activity = (SectionActivity) fragment.getActivity();
        // The menu is read only after the section's contributors have loaded.
        idleUntil(() -> fragment.section.contributors != null, 20000);
        Menu menu = menu(fragment);
        // A magazine the user contributes to shows mute and remove-self in place of preferences
        // and promote to cover.
        assertEquals(Arrays.asList("section_compose", "section_mute_subscription", "section_remove_self", "section_contribute"), shown(menu));
        assertTrue(menu.performIdentifierAction(R.id.section_remove_self, 0));
        idleUntil(() -> dialog(activity, "remove_self_from_contributors") != null, 20000);
        ((AlertDialog) dialog(activity, "remove_self_from_contributors").getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog should remove uid 1001 from the magazine's contributors on the
        // server within 5 seconds.
        assertTrue(idleUntil(() -> {
            synchronized (server.state()) {
                return !server.state().magazine(1).contributors.contains(1001);
            }
        }, 5000));
        // The magazine also leaves the user's local list, looked up by its auth-prefixed remote
        // id, and unlike the cover case the activity stays open.
        assertNull(user.getMagazineByRemoteId("auth/flipboard/magazine/1"));
        assertFalse(activity.isFinishing());
    }
}
