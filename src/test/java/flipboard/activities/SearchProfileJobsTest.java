/*
 * Drives the app under Robolectric against a local FlapServer, checking that the search, explore
 * and profile screens start the expected activities with the expected extras. Each test starts the
 * server, launches the app, sends connectivity and waits for a user before doing anything else.
 * Screens are chained by taking the intent one activity started with started() and building the
 * next activity from it. idleUntil runs the looper until views or data show up. The card, metric
 * and shown helpers walk the view tree depth-first to find a view by its tag or its text.
 */
package flipboard.activities;

import static flipboard.app.Host.find;
import static flipboard.app.Host.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import flap.server.FlapServer;
import flipboard.app.Host;
import flipboard.app.R;
import flipboard.gui.MetricBar;
import flipboard.gui.TopicTagView;
import flipboard.gui.UsernameTextView;
import flipboard.gui.discovery.DiscoveryFragment;
import flipboard.gui.discovery.SearchActivity;
import flipboard.model.ConfigSection;
import flipboard.model.Metric;
import flipboard.model.SearchResultItem;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.ActivityUtil;
import java.util.ArrayList;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** Explore and search, profile and people, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SearchProfileJobsTest {

    /**
     * Assigned at the start of each test from Host.startApp, so that stop() can shut down the
     * server that test used.
     */
    private FlapServer server;

    @After
    public void stop() {
        server.stop();
    }

    /** The next intent the activity started for that screen (others are skipped). */
    static Intent started(Activity activity, Class<?> screen) {
        // Takes intents from the shadow's queue in the order they were started. An intent for
        // another screen that comes before the match is consumed and lost, so a later call for
        // that screen will not see it.
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            // Intents with no component are skipped. The null check keeps getClassName from being
            // called on them.
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) {
                return intent;
            }
        }
        // The queue ran out without a match. Callers that read an extra from this result would
        // then fail with a NullPointerException.
        return null;
    }

    @Test
    public void exploreAndSearch() throws Exception {
        // The order matters: server first, then launch, connectivity and user. Later steps read
        // content that only arrives once the app is connected and has a user.
        server = Host.startApp();
        Activity launch = Host.launch();
        Host.sendConnectivity();
        Host.awaitUser();

        // phone: a search term goes to the search tab, which opens the search screen with it
        ActivityUtil.openSearch(launch, "planet");
        // On a phone, openSearch starts MainActivity from the launch activity. That intent is
        // built here so the search tab can start SearchActivity in turn.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started(launch, MainActivity.class)).setup().get();
        // The condition is never true, so this runs the looper for the whole 1000 ms. That gives
        // the search tab time to start its screen.
        idleUntil(() -> false, 1000);
        Intent search = started(main, SearchActivity.class);
        assertEquals("planet", search.getStringExtra("key_search_text"));
        // an empty term is not passed on
        DiscoveryFragment discovery = null;
        // Keeps the last DiscoveryFragment among the manager's fragments. If none is present,
        // discovery stays null and getView below throws.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DiscoveryFragment) {
                discovery = (DiscoveryFragment) f;
            }
        }
        // the explore tab shows the server's content guide below its search box: the cards of its
        // spotlight open their sections
        View explore = discovery.getView();
        // The explore content loads asynchronously, so the test waits up to 20 s for the
        // technology card to appear.
        assertTrue(idleUntil(() -> card(explore, "flipboard/topic/technology") != null, 20000));
        assertTrue(Host.texts(explore, new ArrayList<>()).contains("Technology"));
        card(explore, "flipboard/topic/technology").performClick();
        assertEquals("flipboard/topic/technology", started(main, SectionActivity.class).getStringExtra("sid"));
        // An empty term still starts SearchActivity, but the intent carries no key_search_text
        // extra.
        discovery.startSearch("");
        assertFalse(started(main, SearchActivity.class).hasExtra("key_search_text"));

        // the server's grouped results; a source taps through to its section
        SearchActivity searchScreen = Robolectric.buildActivity(SearchActivity.class, search).setup().get();
        ListView results = find(searchScreen.findViewById(R.id.global_search_view), ListView.class);
        // More than one row means the grouped results have arrived, not just the initial content.
        assertTrue(idleUntil(() -> results.getCount() > 1, 5000));
        // Stays -1 if no row has that remoteid. The loop keeps the last matching index.
        int row = -1;
        for (int i = 0; i < results.getCount(); i++) {
            if ("flipboard/source/daily-planet".equals(((SearchResultItem) results.getItemAtPosition(i)).remoteid)) {
                row = i;
            }
        }
        // a verified source's name has its check right beside it
        UsernameTextView name = find(results.getAdapter().getView(row, null, results), UsernameTextView.class);
        // Index 2 of getCompoundDrawables is the right-hand drawable, which is the verified check.
        assertNotNull(name.getCompoundDrawables()[2]);
        // The gap between name and check must be smaller than the text size. With 16 px text, for
        // example, padding of 4 passes and 20 fails.
        assertTrue(name.getCompoundDrawablePadding() < name.getTextSize());
        // performItemClick takes (view, position, id). No view is needed to trigger the list's
        // click listener.
        results.performItemClick(null, row, row);
        assertEquals("flipboard/source/daily-planet", started(searchScreen, SectionActivity.class).getStringExtra("sid"));
        // a topic's chip opens its section
        SearchActivity topicSearch = Robolectric.buildActivity(SearchActivity.class,
                new Intent(launch, SearchActivity.class).putExtra("key_search_text", "science")).setup().get();
        // A second search screen is built directly with a text extra. The test waits for its topic
        // chip to be laid out.
        assertTrue(idleUntil(() -> find(topicSearch.getWindow().getDecorView(), TopicTagView.class) != null, 5000));
        find(topicSearch.getWindow().getDecorView(), TopicTagView.class).performClick();
        assertEquals("flipboard/topic/science", started(topicSearch, SectionActivity.class).getStringExtra("sid"));

        // tablet: back with text clears the search first, then closes
        Intent tablet = new Intent(launch, SearchTabletActivity.class).putExtra("search_requested", true).putExtra("search_term", "planet");
        // search_requested plus search_term open the tablet search already filled with "planet".
        SearchTabletActivity tabletSearch = Robolectric.buildActivity(SearchTabletActivity.class, tablet).setup().get();
        // The first back press, with text in the field, must clear it and leave the activity
        // running.
        tabletSearch.onBackPressed();
        assertFalse(tabletSearch.isFinishing());
        EditText field = find(tabletSearch.findViewById(R.id.global_search_view), EditText.class);
        assertEquals("", field.getText().toString());
        // a tap on the field's clear icon, at its right end, empties it too
        field.setText("planet");
        // Touches one pixel inside the right padding edge, where the clear icon sits, at half the
        // height. For example, width 400 and paddingRight 48 give x = 351.
        float x = field.getWidth() - field.getPaddingRight() - 1, y = field.getHeight() / 2f;
        // obtain(downTime, eventTime, action, x, y, metaState). A DOWN then UP pair at the same
        // point forms the tap the field reacts to.
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals("", field.getText().toString());
        // With the field now empty, back no longer clears text and finishes the activity instead.
        tabletSearch.onBackPressed();
        assertTrue(tabletSearch.isFinishing());
    }

    /** The view of the carousel that a tap on the card of that section goes to. */
    static View card(View view, String remoteid) {
        // Matches only a view whose tag is a ConfigSection with the same remoteid, and checks the
        // view itself before its children.
        if (view.getTag() instanceof ConfigSection && remoteid.equals(((ConfigSection) view.getTag()).remoteid)) {
            return view;
        }
        // The instanceof test in the loop condition ends the loop at once for leaf views, so they
        // return null. The first match in depth-first order wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = card(((ViewGroup) view).getChildAt(i), remoteid);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The counter of that type in the profile's metric bar. */
    static View metric(View root, String type) {
        // If the view tree holds no MetricBar, the loop never runs and the method returns null.
        MetricBar bar = find(root, MetricBar.class);
        for (int i = 0; bar != null && i < bar.getChildCount(); i++) {
            // Every child of the bar must carry a Metric tag. Any other tag would throw on the
            // cast, and a null tag on reading type.
            if (type.equals(((Metric) bar.getChildAt(i).getTag()).type)) {
                return bar.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void profileFollowersAndLikes() throws Exception {
        server = Host.startApp();
        Activity launch = Host.launch();
        Host.sendConnectivity();
        Host.awaitUser();
        // Locks the server's state object while changing it, so the change does not interleave
        // with other code that holds the same lock.
        synchronized (server.state()) {
            // User 1002 now follows 1001, so the follower list of Alice's profile holds exactly
            // that user. It is later expected to show as "Bob Example".
            server.state().user(1002).following.add(1001);
        }
        Host.login("alice", "alice-password");

        // Alice's profile, with its counters from the server
        ActivityUtil.openSectionById(launch, "flipboard/user/1001", "Alice Example", "flipboard", null, "profile");
        // openSectionById starts SectionActivity with the profile intent. The section is fetched
        // first so its sidebar counters exist before the screen is built.
        Intent profileIntent = started(launch, SectionActivity.class);
        Section profile = FlipboardManager.instance.user.findSection("flipboard/user/1001");
        profile.fetch(true);
        idleUntil(() -> profile.sidebarLoaded, 5000);
        SectionActivity profileScreen = Robolectric.buildActivity(SectionActivity.class, profileIntent).setup().get();
        View root = profileScreen.getWindow().getDecorView();
        // Not wrapped in assertTrue. If this times out, metric() returns null on the next line and
        // the click fails.
        idleUntil(() -> metric(root, "follower") != null, 5000);

        // followers: the list the server keeps
        metric(root, "follower").performClick();
        Intent followers = started(profileScreen, GenericFragmentActivity.class);
        // The followers screen must be the generic fragment activity opened with type 4.
        assertEquals(4, followers.getIntExtra("generic_fragment_type", 0));
        GenericFragmentActivity list = Robolectric.buildActivity(GenericFragmentActivity.class, followers).setup().get();
        // Waits until the ListView exists and holds exactly the one follower added above.
        assertTrue(idleUntil(() -> find(list.getWindow().getDecorView(), ListView.class) != null
                && find(list.getWindow().getDecorView(), ListView.class).getCount() == 1, 5000));
        TextView name = (TextView) find(list.getWindow().getDecorView(), ListView.class).getChildAt(0).findViewById(R.id.row_title);
        assertEquals("Bob Example", name.getText().toString());

        // her own likes open under the signed-in path
        metric(root, "favorite").performClick();
        // Her own likes counter opens the signed-in likes feed, not a path built from her user id.
        assertEquals("auth/flipboard/curator/likes", started(profileScreen, SectionActivity.class).getStringExtra("sid"));

        // the home's profile tab fetches her profile anew: the renamed magazine, and Bob has left
        synchronized (server.state()) {
            // Boxing with Integer.valueOf selects remove(Object). On a List, that removes the
            // value 1001 rather than the element at index 1001.
            server.state().user(1002).following.remove(Integer.valueOf(1001));
            // findFirst().get() throws if no magazine has that title. The rename is what proves
            // the tab fetched her profile again.
            server.state().magazines.stream().filter(m -> "Weekend Trips".equals(m.title)).findFirst().get().title = "Weekend Walks";
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(launch, MainActivity.class).putExtra("key_start_tab", 4)).setup().get();
        View tab = main.getWindow().getDecorView();
        assertTrue(idleUntil(() -> shown(tab, "Weekend Walks") && metric(tab, "follower") != null, 5000));
        // A raw follower count of 0 shows that Bob's removal reached the tab, not the earlier
        // count.
        assertEquals(0, ((Metric) metric(tab, "follower").getTag()).raw);
        // the tab's counters tap through as the section header's do
        metric(tab, "favorite").performClick();
        assertEquals("auth/flipboard/curator/likes", started(main, SectionActivity.class).getStringExtra("sid"));
    }

    @Test
    public void profileTabOpensHerMagazines() throws Exception {
        server = Host.startApp();
        Activity launch = Host.launch();
        Host.sendConnectivity();
        Host.awaitUser();
        Host.login("alice", "alice-password");

        // the home's profile tab: a row of her magazines opens it
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(launch, MainActivity.class).putExtra("key_start_tab", 4)).setup().get();
        View tab = main.getWindow().getDecorView();
        // Both her magazine's row and the magazineCount counter must be present before either is
        // tapped.
        assertTrue(idleUntil(() -> shown(tab, "Weekend Trips") && metric(tab, "magazineCount") != null, 20000));
        MagazineJobsTest.findText(tab, "Weekend Trips").performClick();
        assertEquals("flipboard/magazine/2", started(main, SectionActivity.class).getStringExtra("sid"));

        // its magazines counter: the grid of her magazines, whose cover opens it too
        metric(tab, "magazineCount").performClick();
        // The magazines counter starts the generic fragment activity. Its intent is built here to
        // get the grid.
        GenericFragmentActivity magazines = Robolectric.buildActivity(GenericFragmentActivity.class, started(main, GenericFragmentActivity.class)).setup().get();
        GridView grid = find(magazines.getWindow().getDecorView(), GridView.class);
        // Exactly one cell is expected, matching the single magazine opened above as
        // flipboard/magazine/2.
        assertTrue(idleUntil(() -> grid.getCount() == 1, 20000));
        grid.performItemClick(null, 0, 0);
        assertEquals("flipboard/magazine/2", started(magazines, SectionActivity.class).getStringExtra("sid"));
    }

    /** Whether a text view under root shows that text. */
    static boolean shown(View root, String text) {
        // A TextView matches only when its whole text equals the given text. Partial matches do
        // not count.
        if (root instanceof TextView) {
            return text.equals(((TextView) root).getText().toString());
        }
        // Searches children depth-first and stops at the first match. Leaf views that are not
        // TextViews return false.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (shown(((ViewGroup) root).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
