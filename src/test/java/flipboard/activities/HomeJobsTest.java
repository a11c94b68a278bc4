/*
 * Robolectric tests for home, the table of contents, the content drawer and boards, each against
 * its own FlapServer. prepare starts the server and appends extra entries to the app's settings
 * XML before the app reads them. signInAlice seeds server user 1001 with three TOC sections, logs
 * that account in, and waits until the sections reach the client. Each test then builds activities
 * from the intents the app starts, waiting with Host.idleUntil. Tests marked xlarge-land run with
 * a large landscape screen configuration.
 */
package flipboard.activities;

import static flipboard.app.Host.texts;
import static flipboard.app.Host.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Intent;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import com.google.gson.JsonParser;
import flap.server.ServerState;
import flipboard.gui.FLDynamicGridView;
import flipboard.gui.board.BoardActivity;
import flipboard.gui.board.BoardAdapter;
import flipboard.model.ContentDrawerListItem;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;
import java.time.Duration;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import flap.server.FlapServer;
import flipboard.app.Host;
import flipboard.app.R;
import flipboard.gui.toc.TocSubTabsFragment;
import flipboard.util.ActivityUtil;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

/** Phone home tabs, table of contents, content drawer, boards. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HomeJobsTest {

    /**
     * Set by prepare. Each test must call prepare, directly or through signInAlice, before stop
     * can run.
     */
    private FlapServer server;

    @After
    public void stop() {
        server.stop();
    }

    /** Points the not yet started app at a new server stand-in, with more settings (xml entries). */
    private void prepare(String... settings) throws Exception {
        // The settings file must exist by this point, because Files.readString throws otherwise.
        server = Host.startApp();
        Path prefs = RuntimeEnvironment.getTempDirectory().createIfNotExists("flipboard.app-dataDir")
                .resolve("shared_prefs").resolve("flipboard_settings.xml");
        // Each entry goes in just before the closing </map> tag, one per line. With no entries
        // only a newline is added, and an empty string adds a blank line.
        Files.writeString(prefs, Files.readString(prefs).replace("</map>", String.join("\n", settings) + "\n</map>"));
    }

    @Test
    public void homeOpensOnTheFollowingTabAndItsSubtab() throws Exception {
        // Default settings, so the app starts as a first run would leave it.
        prepare();
        Activity launch = Host.launch();
        Host.sendConnectivity();
        Host.awaitUser();

        // the people subtab of the following tab
        ActivityUtil.openTocSubtab(launch, 2);
        // Opening subtab 2 from the launcher starts MainActivity.
        Intent intent = shadowOf(launch).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity main = controller.get();
        ViewPager tabs = (ViewPager) main.findViewById(R.id.view_pager);
        // Home opens on index 1 of its five tabs, the "Following" tab, with that tab's pager on
        // subtab 2.
        assertEquals(5, tabs.getAdapter().getCount());
        assertEquals(1, tabs.getCurrentItem());
        assertEquals("Following", tabs.getAdapter().getPageTitle(1));
        assertEquals(2, subtabs(main).getCurrentItem());

        // from another tab without a subtab: the extra is left out, the running home shows the
        // following tab and keeps its subtab
        tabs.setCurrentItem(0);
        // -1 asks for no particular subtab, so the intent carries no subtab extra.
        ActivityUtil.openTocSubtab(main, -1);
        Intent again = shadowOf(main).getNextStartedActivity();
        assertFalse(again.hasExtra("extra_toc_subtab"));
        // newIntent hands the intent to the running home instead of creating a new one. It
        // switches back to the following tab and leaves subtab 2 as it was.
        controller.newIntent(again);
        assertEquals(1, tabs.getCurrentItem());
        assertEquals(2, subtabs(main).getCurrentItem());

        // and with one: switched to it
        ActivityUtil.openTocSubtab(main, 1);
        // With subtab 1 in the intent, the running home switches its subtab to 1.
        controller.newIntent(shadowOf(main).getNextStartedActivity());
        assertEquals(1, subtabs(main).getCurrentItem());
    }

    /** Alice follows two topics and a source, and is signed in; tablet: the app's mode setting. */
    private User signInAlice(boolean tablet) throws Exception {
        // On a phone the second entry is the empty string, so the file only gains a blank line.
        prepare("<boolean name=\"first_run_complete\" value=\"true\" />", tablet ? "<string name=\"pref_app_mode\">1</string>" : "");
        synchronized (server.state()) {
            // The server record for user 1001 is seeded before login, with a state revision and
            // three TOC sections.
            ServerState.UserRec alice = server.state().user(1001);
            alice.stateRevision = 1;
            alice.stateData = new JsonParser().parse("{\"tocSections\":["
                    + "{\"remoteid\":\"flipboard/topic/technology\",\"title\":\"Technology\",\"service\":\"flipboard\"},"
                    + "{\"remoteid\":\"flipboard/topic/science\",\"title\":\"Science\",\"service\":\"flipboard\"},"
                    + "{\"remoteid\":\"flipboard/source/daily-planet\",\"title\":\"The Daily Planet\",\"service\":\"flipboard\"}]}").getAsJsonObject();
        }
        Host.sendConnectivity();
        Host.awaitUser();
        Host.login("alice", "alice-password");
        User user = FlipboardManager.instance.user;
        // Waits up to 5 s for the last seeded section, which shows the server's TOC has reached
        // the client's user.
        assertTrue(idleUntil(() -> user.findSection("flipboard/source/daily-planet") != null, 5000));
        return user;
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletTocReordersSectionsAndRefreshesOnlyOnline() throws Exception {
        User user = signInAlice(true);
        Activity launch = Host.launch();
        // on a tablet the TOC opens with the content drawer on its "toc" category above it
        ActivityUtil.openTocSubtab(launch, 0);
        // The launcher starts two activities, drawer first and then the TOC, so the order of the
        // two getNextStartedActivity calls matters.
        Intent drawerIntent = shadowOf(launch).getNextStartedActivity();
        assertEquals(ContentDrawerTabletActivity.class.getName(), drawerIntent.getComponent().getClassName());
        Intent tocIntent = shadowOf(launch).getNextStartedActivity();
        assertEquals(TOCActivity.class.getName(), tocIntent.getComponent().getClassName());
        TOCActivity toc = Robolectric.buildActivity(TOCActivity.class, tocIntent).setup().get();
        ContentDrawerTabletActivity drawer = Robolectric.buildActivity(ContentDrawerTabletActivity.class, drawerIntent).setup().get();
        // The drawer builds its grid after it starts, so the test waits for the view before using
        // it.
        assertTrue(idleUntil(() -> drawer.findViewById(R.id.toc_grid_view) != null, 5000));
        FLDynamicGridView grid = (FLDynamicGridView) drawer.findViewById(R.id.toc_grid_view);
        // the home section is not a tile
        assertEquals(List.of("Technology", "Science", "The Daily Planet"), texts(grid, new ArrayList<>()));

        // Technology dragged onto Science: moved on the device, then on the server
        grid.onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        // After the long click starts a drag on tile 0, a move and an up 5 px inside tile 1 drop
        // Technology onto Science's place.
        View target = grid.getChildAt(1);
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, target.getX() + 5, target.getY() + 5, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, target.getX() + 5, target.getY() + 5, 0));
        // Index 0 of user.sections is not among the tiles, so after the drop Science is at index 1
        // and Technology at index 2.
        assertTrue(idleUntil(() -> "flipboard/topic/science".equals(user.sections.get(1).getRemoteId()), 3000));
        assertEquals("flipboard/topic/technology", user.sections.get(2).getRemoteId());
        // The server's followed list must also have Science before Technology. It is read under
        // the state lock because server threads write it.
        assertTrue(idleUntil(() -> {
            synchronized (server.state()) {
                List<String> followed = server.state().user(1001).followedSections();
                return followed.indexOf("flipboard/topic/science") >= 0
                        && followed.indexOf("flipboard/topic/science") < followed.indexOf("flipboard/topic/technology");
            }
        }, 10000));

        // flipping back past the first TOC page offline: an error instead of a refresh
        ConnectivityManager cm = (ConnectivityManager) toc.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the broadcast tells receivers about it. The fixed 500 ms idle,
        // with a condition that is never true, lets them react.
        shadowOf(cm).setActiveNetworkInfo(null);
        toc.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleUntil(() -> false, 500);
        // Clears earlier toasts so the latest toast can only come from the swipe.
        ShadowToast.reset();
        View page = toc.tocView;
        // Swipes left to right across the middle of the page in ten steps of 8 % width every 100
        // ms. Step 10 is at 0.1 + 10 × 0.08 = 0.9 of the width, reached at 1000 ms, and the up
        // event follows at 1100 ms.
        float y = page.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, page.getWidth() * 0.1f, y, 0));
        for (int step = 1; step <= 10; step++) {
            page.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 100, MotionEvent.ACTION_MOVE, page.getWidth() * (0.1f + step * 0.08f), y, 0));
        }
        page.dispatchTouchEvent(MotionEvent.obtain(down, down + 1100, MotionEvent.ACTION_UP, page.getWidth() * 0.9f, y, 0));
        idleUntil(() -> false, 1000);
        // The toast's view holds exactly the network-unavailable text.
        assertEquals(List.of(toc.getString(R.string.network_unavailable_message)), texts(ShadowToast.getLatestToast().getView(), new ArrayList<>()));
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletTocMenuOpensSettingsAndClearsTheCaches() throws Exception {
        signInAlice(true);
        Activity launch = Host.launch();
        ActivityUtil.openTocSubtab(launch, 0);
        // Drops the drawer's intent, which comes first, so the next one is the TOC's.
        shadowOf(launch).getNextStartedActivity();
        TOCActivity toc = Robolectric.buildActivity(TOCActivity.class, shadowOf(launch).getNextStartedActivity()).setup().get();
        // the menu key: the TOC's own options menu
        View decor = toc.getWindow().getDecorView();
        // Menu key down and up on the decor view. The options menu the activity then holds must
        // have exactly these four items in this order.
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        Menu menu = shadowOf(toc).getOptionsMenu();
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            ids.add(menu.getItem(i).getItemId());
        }
        assertEquals(List.of(R.id.menu_compose, R.id.menu_settings, R.id.menu_refresh, R.id.menu_clear_cache), ids);
        assertTrue(menu.performIdentifierAction(R.id.menu_settings, 0));
        assertEquals(SettingsActivity.class.getName(), shadowOf(toc).getNextStartedActivity().getComponent().getClassName());

        // clearing the caches restarts the app: an alarm brings the TOC back, then the process
        // ends (its exit and any crash of the app's threads are caught here)
        Thread.UncaughtExceptionHandler appHandler = Thread.getDefaultUncaughtExceptionHandler();
        // A synchronized list, because uncaught exceptions arrive on the app's own threads.
        List<Throwable> crashes = Collections.synchronizedList(new ArrayList<>());
        Thread.setDefaultUncaughtExceptionHandler((thread, crash) -> crashes.add(crash));
        // A security manager where checkExit throws. System.exit then fails with "exit <status>"
        // instead of ending the JVM, and checkPermission allows every other check.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        // finally puts back the previous handler and removes the security manager even if the
        // assertions fail.
        try {
            assertTrue(menu.performIdentifierAction(R.id.menu_clear_cache, 0));
            // Clearing runs off the main thread, so this waits up to 20 s for the first caught
            // throwable.
            assertTrue(idleUntil(() -> !crashes.isEmpty(), 20000));
        } finally {
            System.setSecurityManager(null);
            Thread.setDefaultUncaughtExceptionHandler(appHandler);
        }
        // The first throwable must be the exit with status 0. The alarm set before it must reopen
        // TOCActivity.
        assertEquals("exit 0", crashes.get(0).getMessage());
        ShadowAlarmManager.ScheduledAlarm restart = shadowOf((AlarmManager) toc.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(TOCActivity.class.getName(), shadowOf(restart.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void contentDrawerShowsItsCategoriesAndKeepsTheSelectionForAnUnknownOne() throws Exception {
        signInAlice(true);
        Activity launch = Host.launch();
        // Starts the drawer on the notifications category. The wait for more than four categories
        // lets the guide's folders load.
        ContentDrawerTabletActivity.startWithCategory(launch, "content_drawer_category_notifications");
        Intent intent = shadowOf(launch).getNextStartedActivity();
        ActivityController<ContentDrawerTabletActivity> controller = Robolectric.buildActivity(ContentDrawerTabletActivity.class, intent).setup();
        ContentDrawerTabletActivity drawer = controller.get();
        assertTrue(idleUntil(() -> drawer.categoriesAdapter.getCount() > 4, 5000));
        // The notifications category is selected at index 3, with its title and fragment container
        // shown.
        assertEquals(3, drawer.categoriesAdapter.selectedCategory);
        assertEquals(drawer.getString(R.string.cd_notifications), String.valueOf(drawer.titleText.getText()));
        assertEquals(View.VISIBLE, drawer.fragmentContainer.getVisibility());

        // a folder of the content guide: its sections in the list
        int topics = -1;
        // Keeps the index of the last category titled "Topics". If none exists, topics stays -1
        // and the click below uses -1.
        for (int i = 0; i < drawer.categoriesAdapter.getCount(); i++) {
            if ("Topics".equals(((ContentDrawerListItem) drawer.categoriesAdapter.getItem(i)).getTitle())) {
                topics = i;
            }
        }
        // Clicking a folder shows its section list and hides the fragment container.
        drawer.categoriesList.performItemClick(null, topics, topics);
        idleUntil(() -> false, 500);
        assertEquals("Topics", String.valueOf(drawer.titleText.getText()));
        assertEquals(View.VISIBLE, drawer.sectionList.getVisibility());
        assertEquals(View.GONE, drawer.fragmentContainer.getVisibility());
        // the first folder also holds the spotlight's carousel, above its four sections
        assertEquals(5, drawer.listAdapter.getCount());

        // an unknown category keeps the folder
        controller.newIntent(new Intent(launch, ContentDrawerTabletActivity.class).putExtra("extra_open_to_category", "content_drawer_category_unknown"));
        // An unknown category in a new intent leaves the selection and title on the folder.
        idleUntil(() -> false, 500);
        assertEquals(topics, drawer.categoriesAdapter.selectedCategory);
        assertEquals("Topics", String.valueOf(drawer.titleText.getText()));
    }

    @Test
    public void boardsOpenIntoTheirSection() throws Exception {
        // A phone is used here, so the board screen is built directly without the launcher.
        signInAlice(false);
        BoardActivity activity = Robolectric.buildActivity(BoardActivity.class).setup().get();
        BoardAdapter boards = (BoardAdapter) activity.boardScroller.getAdapter();
        // the home board, then one per category of the followed sections
        assertTrue(idleUntil(() -> boards.getItemCount() == 3, 5000));
        // Index 1 of the three boards is the Topics category, after the home board. Its items are
        // loaded from the server before it is opened.
        assertEquals("Topics", boards.getSections().get(1).getTitle());
        Section topics = boards.getSections().get(1);
        assertTrue(idleUntil(() -> topics.items != null && !topics.items.isEmpty(), 20000));

        activity.boardScroller.scrollToPosition(1);
        // The row has to be laid out before it can be clicked, so the test scrolls to it and then
        // waits for its view holder.
        idleUntil(() -> activity.boardScroller.findViewHolderForAdapterPosition(1) != null, 1000);
        activity.boardScroller.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Twenty idles of 100 ms move the main looper's clock 2 s without any real sleep, which
        // lets the board's opening run through.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // a picture of the board, then the section's items on pages; the board flips open
        assertEquals(View.VISIBLE, activity.flipView.getVisibility());
        // More than two pages means the board's picture page plus at least two item pages.
        // getCanExit is false while the board is open.
        assertTrue(activity.flipView.getAdapter().getCount() > 2);
        assertEquals(1, activity.flipView.getCurrentItem());
        assertFalse(activity.getCanExit());

        // the cluster tabs: the home section, then the clusters; a button opens the main app
        Intent intent = new Intent(activity, GenericFragmentActivity.class).putExtra("generic_fragment_type", 22);
        GenericFragmentActivity tabs = Robolectric.buildActivity(GenericFragmentActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) tabs.findViewById(R.id.view_pager);
        // Waits for the pager to hold the home section and both cluster tabs.
        assertTrue(idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3, 5000));
        assertEquals("Topics", pager.getAdapter().getPageTitle(1));
        // The open-in-main-app button starts MainActivity.
        tabs.findViewById(R.id.open_in_main_app).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
    }

    /** The pager of the "Following" tab's subtabs. */
    private static ViewPager subtabs(FlipboardActivity activity) throws InterruptedException {
        // A fixed 500 ms idle lets the fragments attach. The first TocSubTabsFragment that has a
        // view supplies the pager, and if none does the call fails.
        idleUntil(() -> false, 500);
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof TocSubTabsFragment && f.getView() != null) {
                return (ViewPager) f.getView().findViewById(R.id.pager);
            }
        }
        throw new AssertionError("no following tab");
    }
}
