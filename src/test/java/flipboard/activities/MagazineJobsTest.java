/*
 * Exercises the magazine features of signed-in user 1001 against a FlapServer whose ServerState
 * the tests seed and then read back. The features covered are creating, editing, deleting and
 * reordering magazines, removing contributors, confirming an email, a followed profile's carousel
 * and accepting an invite. The per-test setup launches the app, signs in and checks the uid, and
 * stop shuts the server down. Most reads and writes of server.state() sit in synchronized blocks
 * on that object, including those in the private helpers at the end. Host.idleUntil is called with
 * a constant false condition where the test only needs time to pass.
 */
package flipboard.activities;

import static flipboard.app.Host.find;
import static flipboard.app.Host.texts;
import static flipboard.app.Host.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import flap.server.FlapServer;
import flap.server.ServerState;
import flipboard.app.Host;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import flipboard.app.R;
import flipboard.gui.FLDynamicGridView;
import flipboard.gui.dialog.EditTextDialogFragment;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.gui.section.SectionFragment;
import flipboard.gui.section.header.ConfirmEmailHeaderView;
import flipboard.gui.section.item.ProfileMagazineCarousel;
import flipboard.model.Commentary;
import flipboard.model.Magazine;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.util.ActivityUtil;
import flipboard.util.SocialHelper;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.robolectric.RuntimeEnvironment;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

/** Magazines of a signed-in user, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MagazineJobsTest {

    /**
     * One server per test: created in signIn, stopped in stop.
     */
    private FlapServer server;

    @Before
    public void signIn() throws Exception {
        // The launch comes before connectivity and awaitUser, so a user exists before login is
        // attempted.
        server = Host.startApp();
        Host.launch();
        Host.sendConnectivity();
        Host.awaitUser();
        Object[] result = Host.login("alice", "alice-password");
        // The first two login results are joined into one string, so the outcome and a null second
        // entry are checked in one assertion.
        assertEquals("SUCCEEDED null", result[0] + " " + result[1]);
        assertEquals("1001", FlipboardManager.instance.user.uid);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void createMagazine() throws Exception {
        // as ActivityUtil.openCreateMagazine starts it
        CreateMagazineActivity create = Robolectric.buildActivity(CreateMagazineActivity.class, new Intent()
                .putExtra("navFrom", "test").putExtra("in_education_flow", false)).setup().get();
        // no title yet: Next stays off
        assertFalse(create.nextButton.isEnabled());

        create.editTitle.setText(" Night Trains ");
        create.editDescription.setText("Sleepers across Europe");
        create.nextButton.performClick();
        // Waits up to 5 seconds for the publish to finish, then asserts, so a timeout fails here
        // rather than in the server checks.
        idleUntil(() -> create.isPublishedDone, 5000);
        assertTrue(create.isPublishedDone);
        ServerState.MagazineRec made;
        synchronized (server.state()) {
            // The newest magazine record is taken as the last in the server's list.
            made = server.state().magazines.get(server.state().magazines.size() - 1);
            assertEquals("Night Trains", made.title);
            assertEquals("Sleepers across Europe", made.description);
            // The owner is the signed-in uid from setup.
            assertEquals(1001, made.owner);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        assertEquals(made.remoteid(), shadowOf(create).getResultIntent().getStringExtra("extra_created_magazine_id"));
        assertNotNull(FlipboardManager.instance.user.getMagazineByRemoteId(made.remoteid()));
    }

    @Test
    public void editAndDeleteMagazine() throws Exception {
        User user = FlipboardManager.instance.user;
        // Magazine 2 must be in the user's list before its server copy is changed.
        idleUntil(() -> user.getMagazineByRemoteId("flipboard/magazine/2") != null, 5000);
        // her magazine has no description (any more)
        synchronized (server.state()) {
            // Clearing the description on the server and then refetching user info makes the local
            // copy null as well. The wait allows up to 20 seconds for that refetch.
            server.state().magazine(2).description = null;
        }
        user.fetchUserInfo(null);
        assertTrue(idleUntil(() -> user.getMagazineByRemoteId("flipboard/magazine/2").description == null, 20000));
        // the user opens her magazine; its feed tells the section which magazine it is
        ActivityUtil.openMagazine(RuntimeEnvironment.getApplication(), user.getMagazineByRemoteId("flipboard/magazine/2"), "profile");
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The activity is only created, not set up; it serves as the context that createIntent
        // takes.
        SectionActivity sectionScreen = Robolectric.buildActivity(SectionActivity.class, open).create().get();
        Section section = user.findSection("flipboard/magazine/2");
        section.fetch(true);
        // Preferences need the magazine target, which arrives with the section's fetch.
        idleUntil(() -> section.tocSection.magazineTarget != null, 5000);

        // section menu "preferences"
        Intent intent = MagazinePreferencesActivity.createIntent(section, sectionScreen);
        MagazinePreferencesActivity prefs = Robolectric.buildActivity(MagazinePreferencesActivity.class, intent).setup().get();
        MagazinePreferencesActivity$MagazinePreferencesFragment fragment = prefs.magazineFragment;
        // The title preference's summary shows the current title.
        assertEquals("Weekend Trips", fragment.titlePreference.getSummary());

        // a blank title keeps the dialog open and the old title
        fragment.onPreferenceTreeClick(null, fragment.titlePreference);
        // Gives the edit dialog time to be shown before it is looked up by tag.
        idleUntil(() -> false, 5000);
        EditTextDialogFragment dialog = (EditTextDialogFragment) prefs.getSupportFragmentManager().findFragmentByTag("edit_dialog");
        dialog.editText.setText("   ");
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> false, 5000);
        // A title of only spaces leaves the dialog showing and the summary unchanged.
        assertTrue(dialog.getDialog().isShowing());
        assertEquals("Weekend Trips", fragment.titlePreference.getSummary());
        dialog.editText.setText("Long Weekends ");
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> false, 5000);
        // An accepted title removes the dialog fragment.
        assertFalse(dialog.isAdded());

        // members may now invite others; the category goes back unchanged
        fragment.membersCanInviteSwitch.setChecked(true);
        // The save sends the whole magazine. The description that was null comes back as an empty
        // string, and the category is unchanged.
        prefs.saveButton.performClick();
        idleUntil(() -> titleOnServer(2).equals("Long Weekends"), 5000);
        assertEquals("Long Weekends", titleOnServer(2));
        synchronized (server.state()) {
            assertEquals("", server.state().magazine(2).description);
            assertEquals("travel", server.state().magazine(2).category);
            assertTrue(server.state().magazine(2).contributorsCanInvite);
        }
        // After a save the result code stays 0; only the delete below sets it to 1.
        assertEquals(0, shadowOf(prefs).getResultCode());

        // delete, confirmed
        fragment.onPreferenceTreeClick(null, fragment.findPreference("pref_key_members_delete"));
        idleUntil(() -> false, 5000);
        FLAlertDialogFragment confirm = (FLAlertDialogFragment) prefs.getSupportFragmentManager().findFragmentByTag("delete_magazine_dialog");
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // titleOnServer returns an empty string once magazine 2 is gone from the server.
        idleUntil(() -> titleOnServer(2).isEmpty(), 5000);
        assertEquals("", titleOnServer(2));
        assertEquals(1, shadowOf(prefs).getResultCode());
        assertTrue(prefs.isFinishing());
    }

    @Test
    public void magazineContributors() throws Exception {
        synchronized (server.state()) {
            // Adds user 1002 as a contributor to magazine 2 and turns off invites by contributors
            // on magazine 1.
            server.state().magazine(2).contributors.add(1002);
            server.state().magazine(1).contributorsCanInvite = false;
        }
        // her own magazine: the owner and Bob; she may invite, and with one contributor there is no search
        ActivityController<GenericFragmentActivity> contributors = openContributors("flipboard/magazine/2");
        GenericFragmentActivity screen = contributors.get();
        ListView list = (ListView) screen.findViewById(R.id.contributors_list);
        // Four adapter rows for the owner and one contributor; the added contributor is at index
        // 3.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Bob Example", ((Commentary) list.getAdapter().getItem(3)).authorDisplayName);
        Menu menu = ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu();
        assertNotNull(menu.findItem(R.id.menu_invite));
        assertNull(menu.findItem(R.id.menu_search));

        // a long press on Bob offers removal; it is sent when she leaves the screen
        shadowOf(list).populateItems();
        // With the list unscrolled, child 3 is adapter item 3, the added contributor.
        list.getChildAt(3).performLongClick();
        idleUntil(() -> false, 1000);
        // The removal option is found by its exact text anywhere in the window.
        findText(screen.getWindow().getDecorView(), screen.getString(R.string.remove)).performClick();
        // The row disappears from the adapter at once, but the server still lists the contributor.
        assertEquals(3, list.getAdapter().getCount());
        // Pausing the screen is what sends the removal, so the server check must follow it.
        contributors.pause();
        idleUntil(() -> !contributorsOnServer(2).contains(1002), 5000);
        assertFalse(contributorsOnServer(2).contains(1002));

        // Carol's magazine, where contributors may not invite others: no invite item
        GenericFragmentActivity other = openContributors("flipboard/magazine/1").get();
        Menu otherMenu = ((Toolbar) other.findViewById(R.id.toolbar)).getMenu();
        assertNull(otherMenu.findItem(R.id.menu_invite));
    }

    @Test
    public void confirmEmailHeader() throws Exception {
        // The section must exist before SectionActivity is built with its sid.
        FlipboardManager.instance.user.getOrCreateSection("flipboard/topic/technology");
        SectionActivity screen = Robolectric.buildActivity(SectionActivity.class, new Intent().putExtra("sid", "flipboard/topic/technology")).setup().get();
        // The header is inflated and attached by hand, so the test controls its activity and
        // placement.
        ConfirmEmailHeaderView header = (ConfirmEmailHeaderView)
                View.inflate(screen, R.layout.confirm_email_header, null);
        header.setActivity(screen);
        ((ViewGroup) screen.findViewById(android.R.id.content)).addView(header);
        TextView email = (TextView) header.findViewById(R.id.email);
        // The field starts with the email the server holds for uid 1001.
        assertEquals("alice@example.com", email.getText().toString());

        // only spaces: an error, and nothing is sent
        email.setText("   ");
        // A blank email shows the error dialog and leaves the server's email unchanged.
        header.findViewById(R.id.confirm_button).performClick();
        idleUntil(() -> false, 1000);
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("error_dialog"));
        synchronized (server.state()) {
            assertEquals("alice@example.com", server.state().user(1001).email);
        }

        email.setText(" alice.new@example.com ");
        header.findViewById(R.id.confirm_button).performClick();
        idleUntil(() -> screen.getSupportFragmentManager().findFragmentByTag("confirm_success_dialog") != null, 5000);
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("confirm_success_dialog"));
        synchronized (server.state()) {
            assertEquals("alice.new@example.com", server.state().user(1001).email);
        }
    }

    @Test
    public void moveMagazines() throws Exception {
        synchronized (server.state()) {
            // Id 40 is appended after magazine 2, so ownOrderOnServer starts as [2, 40].
            ServerState.MagazineRec walks = new ServerState.MagazineRec();
            walks.id = 40;
            walks.owner = 1001;
            walks.title = "Night Walks";
            server.state().magazines.add(walks);
        }
        User user = FlipboardManager.instance.user;
        // a fetch the sign-in started may still run: the next one brings the new magazine
        assertTrue(idleUntil(() -> {
            // fetchMagazines runs again on each poll, so a fetch started earlier cannot hide the
            // new magazine.
            user.fetchMagazines();
            return user.getMagazineByRemoteId("flipboard/magazine/40") != null;
        }, 10000));
        Section tech = user.getOrCreateSection("flipboard/topic/technology");
        tech.fetch(true);
        // The flip sheet is opened on item-1, so the item must be loaded first.
        idleUntil(() -> tech.findItem("item-1") != null, 5000);
        SectionActivity screen = Robolectric.buildActivity(SectionActivity.class, new Intent().putExtra("sid", "flipboard/topic/technology")).setup().get();

        // the flip sheet shows her magazines; she drags the first one onto the second, then back up
        SocialHelper.flipItem(screen, null, tech, tech.findItem("item-1"), "layout");
        // The sheet is ready once the new magazine's title is on screen.
        idleUntil(() -> texts(screen.getWindow().getDecorView(), new ArrayList<>()).contains("Night Walks"), 10000);
        FLDynamicGridView grid = find(screen.getWindow().getDecorView(), FLDynamicGridView.class);
        // Dragging magazine 2 onto 40 swaps them on the server: [2, 40] becomes [40, 2].
        drag(grid, "Weekend Trips", "Night Walks");
        idleUntil(() -> ownOrderOnServer().equals(Arrays.asList(40, 2)), 5000);
        assertEquals(Arrays.asList(40, 2), ownOrderOnServer());
        // The same call moves magazine 2 back up. tile looks the tiles up by title again, so their
        // new positions are used: [40, 2] becomes [2, 40].
        drag(grid, "Weekend Trips", "Night Walks");
        idleUntil(() -> ownOrderOnServer().equals(Arrays.asList(2, 40)), 5000);
        assertEquals(Arrays.asList(2, 40), ownOrderOnServer());
    }

    /** A long press on one tile, moved onto another and let go there. */
    private static void drag(FLDynamicGridView grid, String title, String onto) {
        // Both tiles must be visible children of the grid, or tile throws.
        View from = tile(grid, title);
        View to = tile(grid, onto);
        // The long press puts the grid into drag mode at the source tile's position; no
        // ACTION_DOWN is sent.
        grid.getOnItemLongClickListener().onItemLongClick(grid, from, grid.getPositionForView(from), 0);
        // The move and release land 5 px inside the target tile's top-left corner, so the point
        // falls within that tile.
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, to.getX() + 5, to.getY() + 5, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, to.getX() + 5, to.getY() + 5, 0));
    }

    /** A profile she follows: its first page shows the carousel of its owner's magazines, on open and after a refresh brings a new story. */
    @Test
    public void followedProfileShowsItsMagazineCarousel() throws Exception {
        // Opens the profile of user 1003 and follows it; the test waits for the fetch to end
        // before looking for the carousel.
        SectionFragment fragment = Host.openSection("flipboard/user/1003", "Carol Curator");
        Section profile = fragment.section;
        FlipboardManager.instance.user.followSection(profile, true, true, "profile");
        assertTrue(idleUntil(() -> !profile.inProgress.get(), 10000));
        assertTrue(idleUntil(() -> carouselShows(fragment, "Gadgets Worth Keeping"), 10000));
        synchronized (server.state()) {
            // A new post flipped by user 1003 goes first in magazine 1, with its id from nextId
            // and its date in seconds.
            ServerState.ItemRec flip = new ServerState.ItemRec();
            flip.id = "flip-" + server.state().nextId();
            flip.type = "post";
            flip.title = "Speakers that last";
            flip.flippedBy = 1003;
            flip.dateCreated = System.currentTimeMillis() / 1000;
            server.state().items.add(flip);
            // Inserted at index 0, so it is the newest story in the magazine.
            server.state().magazine(1).items.add(0, flip.id);
        }
        // fetch(true) must report that a refresh started; the loop below waits for its story on
        // any page.
        assertTrue(profile.fetch(true));
        assertTrue(idleUntil(() -> {
            List<String> out = new ArrayList<>();
            for (View page : Host.pages(fragment)) {
                texts(page, out);
            }
            return out.contains("Speakers that last");
        }, 10000));
        // After the refresh the first page still holds the carousel.
        assertTrue(carouselShows(fragment, "Gadgets Worth Keeping"));
    }

    /** The page on screen holds the magazine carousel, showing the title. */
    private static boolean carouselShows(SectionFragment fragment, String title) {
        // Only the page currently shown is checked. A missing child, or no carousel in it, gives
        // false.
        View page = fragment.flipViews.getCurrentView().getChild();
        ProfileMagazineCarousel carousel = page == null ? null : find(page, ProfileMagazineCarousel.class);
        return carousel != null && texts(carousel, new ArrayList<>()).contains(title);
    }

    /** An invite link she opened waits on Bob's private magazine; she accepts it there and sees its items. */
    @Test
    public void acceptContributorInvite() throws Exception {
        // she has been through the first launch before
        FlipboardManager.instance.setFirstRunComplete(true);
        synchronized (server.state()) {
            // The invite token sits on magazine 3, and user 1001's pending invite is keyed by that
            // magazine's target.
            server.state().magazine(3).inviteTokens.add("invite-3");
            server.state().user(1001).pendingInvites.put(server.state().magazine(3).target(), "invite-3");
        }
        SectionFragment fragment = Host.openSection("flipboard/magazine/3", "Kitchen Notes");
        SectionActivity screen = (SectionActivity) fragment.getActivity();
        // Opening the magazine raises the accept dialog; the section has no items until the invite
        // is accepted.
        idleUntil(() -> screen.getSupportFragmentManager().findFragmentByTag("accept_invite") != null, 10000);
        FLAlertDialogFragment dialog = (FLAlertDialogFragment) screen.getSupportFragmentManager().findFragmentByTag("accept_invite");
        assertFalse(fragment.section.hasItems());
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Accepting adds user 1001 as a contributor on the server, and item-8 then reaches the
        // section.
        idleUntil(() -> fragment.section.findItem("item-8") != null, 10000);
        assertTrue(contributorsOnServer(3).contains(1001));
        // Accepting keeps the section screen open.
        assertFalse(screen.isFinishing());
        // the section is fetched again and shows her new magazine's story
        assertTrue(idleUntil(() -> {
            List<String> out = new ArrayList<>();
            for (View page : Host.pages(fragment)) {
                texts(page, out);
            }
            return out.contains("Bread with four ingredients");
        }, 10000));
    }

    /**
     * Lists the ids of user 1001's magazines in server list order, which is the order a move
     * changes. The list is empty when that user owns none.
     */
    private List<Integer> ownOrderOnServer() {
        synchronized (server.state()) {
            List<Integer> order = new ArrayList<>();
            for (ServerState.MagazineRec magazine : server.state().magazines) {
                if (magazine.owner == 1001) {
                    order.add(magazine.id);
                }
            }
            return order;
        }
    }

    /**
     * Only views currently laid out are searched. The position of each view maps it back to its
     * Magazine, and a title that is not on screen fails the test.
     */
    private static View tile(AbsListView grid, String title) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            Object item = grid.getItemAtPosition(grid.getPositionForView(grid.getChildAt(i)));
            if (item instanceof Magazine && title.equals(((Magazine) item).title)) {
                return grid.getChildAt(i);
            }
        }
        throw new AssertionError("no tile " + title);
    }

    /** The magazine's contributors screen, as its preferences open it once the magazine is loaded. */
    private ActivityController<GenericFragmentActivity> openContributors(String remoteid) throws InterruptedException {
        // The fetch fills section.contributors, which must be non-null before the settings screen
        // is opened.
        Section section = FlipboardManager.instance.user.getOrCreateSection(remoteid);
        section.fetch(true);
        idleUntil(() -> section.contributors != null, 5000);
        // openSectionSettings starts the screen, and the intent it started is then built as a full
        // activity.
        ActivityUtil.openSectionSettings(RuntimeEnvironment.getApplication(), remoteid, "section_preferences");
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<GenericFragmentActivity> screen = Robolectric.buildActivity(GenericFragmentActivity.class, open).setup();
        // Gives the contributors screen 500 ms to load its list and menu.
        idleUntil(() -> false, 500);
        return screen;
    }

    private List<Integer> contributorsOnServer(int magazineId) {
        synchronized (server.state()) {
            // The copy is made under the lock, so callers read it without holding it.
            return new ArrayList<>(server.state().magazine(magazineId).contributors);
        }
    }

    /**
     * Depth-first search in child order. Returns the first TextView whose whole text equals the
     * given text, or null when none matches.
     */
    static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private String titleOnServer(int magazineId) {
        synchronized (server.state()) {
            ServerState.MagazineRec magazine = server.state().magazine(magazineId);
            // A magazine that is missing yields an empty title, which is how the delete check
            // knows it is gone.
            return magazine == null ? "" : magazine.title;
        }
    }
}
