/*
 * Drives whole section screens end to end against the app's server: opening a section, reading the
 * texts on its pages, flipping forward until more items load, refreshing by flipping back past the
 * first page, the toolbar menu, the long-press sheet with feed tuning, the subsection picker and
 * the density setting. Setup starts the server, sends a connectivity broadcast and idles three
 * seconds. open() waits until the fragment has built more than one group. Every read or write of
 * server.state() is done inside a block synchronized on that state object. settle() and dragBack()
 * run the looper long enough for flips and transitions to finish before the next step is asserted.
 */
package flipboard.gui.section;

import static flipboard.app.Host.texts;
import static flipboard.app.Host.find;
import static flipboard.app.Host.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import flap.server.FlapServer;
import flap.server.ServerState;
import flipboard.activities.SectionActivity;
import flipboard.activities.SettingsDensityActivity;
import flipboard.activities.SubsectionActivity;
import flipboard.app.R;
import flipboard.gui.FLToast;
import flipboard.gui.HomeFeedTuningMenu;
import flipboard.gui.SelectableTopicTagView;
import flipboard.gui.ShowLessItemRow;
import flipboard.gui.section.item.SectionViewHolder;
import flipboard.service.FlipboardManager;
import flipboard.service.User;
import flipboard.app.Host;
import flipboard.model.FeedSectionLink;
import flipboard.model.TopicInfo;
import flipboard.model.FeedItem;
import flipboard.service.Section;
import flipboard.util.ActivityUtil;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A section opened from its intent, its items from the server on pages, flipping, its menu. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SectionJobsTest {
    /**
     * Started and stopped around each test.
     */
    private FlapServer server;
    /**
     * The Robolectric application, used to start intents and to read the activities it started.
     */
    private Application app;

    @Before
    public void startApp() throws Exception {
        server = Host.startApp();
        app = RuntimeEnvironment.getApplication();
        Host.sendConnectivity();
        // The condition never holds, so the looper runs the full 3000 ms before each test begins.
        idleUntil(() -> false, 3000);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Opens the section as a tile tap does and waits until its first page is built. */
    static SectionFragment open(String remoteId, String title) throws InterruptedException {
        SectionFragment fragment = Host.openSection(remoteId, title);
        // Waits up to 20000 ms for a second group to exist, which means the section's items have
        // arrived from the server.
        idleUntil(() -> fragment.groups.size() > 1, 20000);
        return fragment;
    }

    /** A story of the Technology topic on the server. */
    private void addTechnologyStory(String id, String title, long dateCreated) {
        // Held while the item is added, the same lock the other state reads and writes use.
        synchronized (server.state()) {
            ServerState.ItemRec item = new ServerState.ItemRec();
            item.id = id;
            item.title = title;
            // The caller picks dateCreated: flipsForward gives decreasing values so each added
            // story is older than the last, and the refresh tests use a larger value so the new
            // story is the newest.
            item.dateCreated = dateCreated;
            item.sections.add("flipboard/topic/technology");
            server.state().items.add(item);
        }
    }

    @Test
    public void opensASectionAndShowsItsItemsOnPages() throws Exception {
        // a section link without an id opens nothing
        FeedSectionLink link = new FeedSectionLink();
        link.title = "Nowhere";
        // A link with a title but no remote id starts no activity.
        ActivityUtil.openSectionLink(app, link, "test");
        assertNull(shadowOf(app).getNextStartedActivity());

        SectionFragment fragment = open("flipboard/topic/technology", "Technology");
        // the server's four technology items, two a page, the first page showing the first two
        assertEquals(2, fragment.groups.size());
        List<String> texts = texts(fragment.flipViews.getCurrentView(), new ArrayList<>());
        assertTrue(texts.toString(), texts.contains("A phone that folds twice"));
        assertTrue(texts.toString(), texts.contains("Why batteries wear out"));
        assertTrue(texts.toString(), texts.contains("Technology"));

        // an id the user doesn't know: the screen closes
        Intent unknown = ActivityUtil.createSectionOrLoginIntent(app, "flipboard/topic/unknown", "test");
        // An intent for an id the user has no section for gives an activity that finishes during
        // setup.
        assertTrue(Robolectric.buildActivity(SectionActivity.class, unknown).setup().get().isFinishing());
    }

    @Test
    public void flipsForwardAndLoadsMoreAtTheEnd() throws Exception {
        // 22 items: the server sends 20, and 2 more when she flips near the end
        for (int i = 0; i < 18; i++) {
            // 1480000000 - i decreases with i, so "Older story 17" is the oldest item and sits
            // last in the section.
            addTechnologyStory("item-older-" + i, "Older story " + i, 1480000000 - i);
        }
        SectionFragment fragment = open("flipboard/topic/technology", "Technology");
        fragment.onPositionSelected(1);
        idleUntil(() -> fragment.getCurrentPageIndex() == 1, 3000);
        assertEquals(1, fragment.getCurrentPageIndex());
        List<String> texts = texts(fragment.flipViews.getCurrentView(), new ArrayList<>());
        assertTrue(texts.toString(), texts.contains("Keyboards, quietly"));

        // Walks forward from page 2, at most up to page 19, until the last story has been seen.
        // Each step waits up to 20000 ms for the page to exist, because later pages appear only
        // after the load-more response. texts keeps adding the current page's strings.
        for (int page = 2; !texts.contains("Older story 17") && page < 20; page++) {
            int next = page;
            assertTrue(idleUntil(() -> next < fragment.flipViews.getNumberOfPages(), 20000));
            fragment.flipViews.goToPage(next, true);
            settle();
            texts(fragment.flipViews.getCurrentView(), texts);
        }
        // the loaded items join the pages once: no page shows an item again
        assertEquals(22, fragment.section.items.size());
        for (FeedItem item : fragment.section.items) {
            int showing = 0;
            // Counts the pages that show this item's title. It must be exactly 1: never missing
            // and never duplicated by the load-more.
            for (View page : Host.pages(fragment)) {
                showing += texts(page, new ArrayList<>()).contains(item.title) ? 1 : 0;
            }
            assertEquals(item.title, 1, showing);
        }

        // back on the first page, a refresh still puts a new story on top
        addTechnologyStory("item-new", "Chips that cool themselves", 1500000000);
        fragment.flipViews.goToPage(0, true);
        settle();
        // From page 0, a drag down turns onto the refresh bookend and starts a refresh.
        dragBack(fragment.flipViews);
        assertTrue(idleUntil(() -> texts(fragment.flipViews.getCurrentView(), new ArrayList<>()).contains("Chips that cool themselves"), 20000));
    }

    @Test
    public void sectionMenuResyncsAndOpensDisplaySettings() throws Exception {
        SectionFragment fragment = open("flipboard/topic/technology", "Technology");
        SectionActivity activity = (SectionActivity) fragment.getActivity();
        // the menu SectionPage inflated into the section's toolbar; its debug items only in developer mode
        Menu menu = find(fragment.flipViews.getCurrentView(), SectionPage.class).header.getToolbar().getMenu();
        assertNull(menu.findItem(R.id.section_add_items));
        // resync without a connection: an error toast, no progress dialog
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network plus the connectivity broadcast leaves the app offline before the
        // resync is tried.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleUntil(() -> false, 3000);
        // performIdentifierAction returns true when the menu handled the item.
        assertTrue(menu.performIdentifierAction(R.id.section_resync, 0));
        assertTrue(ShadowToast.getLatestToast() instanceof FLToast);
        assertNull(ShadowDialog.getLatestDialog());

        assertTrue(menu.performIdentifierAction(R.id.section_settings, 0));
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsDensityActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals("flipboard/topic/technology", settings.getStringExtra("sid"));
    }

    @Test
    public void flippingBackFromTheFirstPageRefreshesTheSection() throws Exception {
        SectionFragment fragment = open("flipboard/topic/technology", "Technology");
        addTechnologyStory("item-new", "Chips that cool themselves", 1500000000);
        // with refreshing off, the refresh bookend only shows
        fragment.flipViews.setShouldHaveFlipToRefresh(false);
        dragBack(fragment.flipViews);
        // idleUntil returns false when the condition is still unmet after 2000 ms, so asserting
        // false checks that no refresh added the new story.
        assertFalse(idleUntil(() -> titles(fragment.section).contains("Chips that cool themselves"), 2000));

        fragment.flipViews.setShouldHaveFlipToRefresh(true);
        dragBack(fragment.flipViews);
        assertTrue(idleUntil(() -> titles(fragment.section).contains("Chips that cool themselves"), 5000));
        // After the refresh, the fragment is back on the first page.
        assertEquals(0, fragment.getCurrentPageIndex());
        // the new item tops the first page, and no item is on the pages twice
        settle();
        assertTrue(texts(fragment.flipViews.getCurrentView(), new ArrayList<>()).contains("Chips that cool themselves"));
        List<String> paged = new ArrayList<>();
        for (Group group : fragment.groups) {
            for (FeedItem item : group.items) {
                paged.add(item.title);
            }
        }
        // The set's size equals the list's size only when no title appears on the pages twice.
        assertEquals(paged.toString(), new HashSet<>(paged).size(), paged.size());
    }

    @Test
    public void picksASubsection() throws Exception {
        // a section without subsections: its title (past the topic's cover page) starts nothing
        SectionFragment plain = open("flipboard/topic/technology", "Technology");
        // Page 1 is past the topic's cover page, so the toolbar shown there has a clickable title.
        plain.onPositionSelected(1);
        idleUntil(() -> plain.getCurrentPageIndex() == 1, 3000);
        find(plain.flipViews.getCurrentView(), SectionPage.class).header.getToolbar().getTitleView().performClick();
        assertNull(shadowOf(app).getNextStartedActivity());

        SectionFragment fragment = open("flipboard/source/daily-planet", "The Daily Planet");
        SectionActivity activity = (SectionActivity) fragment.getActivity();
        find(fragment.flipViews.getCurrentView(), SectionPage.class).header.getToolbar().getTitleView().performClick();
        // The click starts the subsection picker for a result. The request code, intent class and
        // remote id are each asserted.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(20023, request.requestCode);
        assertEquals(SubsectionActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals("flipboard/source/daily-planet", request.intent.getStringExtra(SubsectionActivity.EXTRA_REMOTE_ID));

        SubsectionActivity picker = Robolectric.buildActivity(SubsectionActivity.class, request.intent).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.list_view_settings);
        // Waits up to 3000 ms for the picker's list to hold its two subsections.
        idleUntil(() -> list.getAdapter().getCount() == 2, 3000);
        assertEquals(List.of("Science", "Travel"), texts(list, new ArrayList<>()));
        // Position 1 is the second subsection, "Travel".
        list.performItemClick(null, 1, 1);
        assertTrue(picker.isFinishing());
        // Passes the picker's result code and intent back to the section activity, which then
        // starts a SectionActivity for the chosen subsection's remote id.
        shadowOf(activity).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SectionActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("flipboard/topic/travel", opened.getStringExtra("sid"));
    }

    private static List<String> titles(Section section) {
        List<String> out = new ArrayList<>();
        // Iterates over a copy of section.items rather than the section's own list.
        for (FeedItem item : new ArrayList<>(section.items)) {
            out.add(item.title);
        }
        return out;
    }

    /** A slow drag down the first page (sections flip top to bottom on a phone): the sheet before it turns. */
    private static void dragBack(View views) {
        // A vertical drag at mid-width. For a height of 800 it runs from y 80 to 720 in ten 100 ms
        // steps, with the up 1100 ms after the down.
        float x = views.getWidth() / 2f;
        float from = views.getHeight() * 0.1f;
        float to = views.getHeight() * 0.9f;
        long down = SystemClock.uptimeMillis();
        views.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int step = 1; step <= 10; step++) {
            views.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 100, MotionEvent.ACTION_MOVE, x, from + (to - from) * step / 10f, 0));
        }
        views.dispatchTouchEvent(MotionEvent.obtain(down, down + 1100, MotionEvent.ACTION_UP, x, to, 0));
        settle();
    }

    @Test
    public void longPressShowsTheItemOptionsAndTunesTheFeed() throws Exception {
        SectionFragment fragment = open("flipboard/topic/technology", "Technology");
        SectionActivity activity = (SectionActivity) fragment.getActivity();
        SectionViewHolder holder = find(fragment.flipViews.getCurrentView(), SectionViewHolder.class);
        View item = holder.getView();
        // while a flip runs: no sheet
        fragment.flipViews.goToPage(1, true);
        // Started by the animated goToPage just before, a running flip makes the long press go
        // unhandled, and no sheet opens.
        assertFalse(item.performLongClick());
        assertFalse(activity.bottomSheet.isSheetShowing());
        settle();
        // After settle() no flip is running, so the same long press now opens the options sheet.
        assertEquals(0, fragment.flipViews.getRunningFlips());
        assertTrue(item.performLongClick());
        assertTrue(activity.bottomSheet.isSheetShowing());
        ListView sheet = find(activity.bottomSheet, ListView.class);
        int tune = 0;
        // Finds the sheet position whose menu item is the tuning action, counting up from 0.
        while (((MenuItem) sheet.getAdapter().getItem(tune)).getItemId() != R.id.action_tuning) {
            tune++;
        }
        sheet.performItemClick(null, tune, 0);
        // The condition never holds, so the looper runs 500 ms while the tuning popup opens.
        idleUntil(() -> false, 500);
        HomeFeedTuningMenu menu = find(shadowOf(app).getLatestPopupWindow().getContentView(), HomeFeedTuningMenu.class);
        User user = FlipboardManager.instance.user;

        // the item's topics, checked where the user follows them: a tap follows one, a second unfollows it
        int unfollowed = 0;
        // Finds the first listed topic the user does not follow; findSection returns null for
        // those.
        while (user.findSection(menu.sectionLinks.get(unfollowed).remoteid) != null) {
            unfollowed++;
        }
        String listed = menu.sectionLinks.get(unfollowed).remoteid;
        ShowLessItemRow listedRow = (ShowLessItemRow) menu.tuningList.getChildAt(unfollowed);
        listedRow.performClick();
        assertTrue(user.findSection(listed).isFollowed());
        listedRow.performClick();
        // After the second tap, the topic is either gone from the user's sections or no longer
        // followed.
        assertTrue(user.findSection(listed) == null || !user.findSection(listed).isFollowed());

        // more like this: the article, then one of its topics, which the user then follows
        menu.findViewById(R.id.home_feed_tuning_menu_header_show_more_button).performClick();
        SelectableTopicTagView chip = find(menu, SelectableTopicTagView.class);
        TopicInfo topic = (TopicInfo) chip.getTag();
        chip.performClick();
        // "More like this" on the article and then on the topic leaves two positive preferences on
        // the server.
        idleUntil(() -> preferences().size() == 2, 3000);
        assertTrue(user.findSection(topic.remoteid).isFollowed());
        // less like this: the article and a topic, but no section is removed
        settle();
        menu.findViewById(R.id.home_feed_tuning_menu_header_show_less_button).performClick();
        settle();
        ShowLessItemRow row = find(menu, ShowLessItemRow.class);
        row.performClick();
        // "Less like this" adds two negative preferences, for four in all.
        idleUntil(() -> preferences().size() == 4, 3000);
        String article = holder.getItem().getSourceURL();
        // Each preference reads as "kind type entity", so the four expected strings cover both
        // kinds for the article's URL and for the topic.
        assertEquals(new HashSet<>(List.of("positive url " + article, "positive topic " + topic.remoteid,
                "negative url " + article, "negative topic " + topic.remoteid)), new HashSet<>(preferences()));
        // The negative topic preference leaves the followed topic in place.
        assertTrue(user.findSection(topic.remoteid).isFollowed());
    }

    /** The tuning preferences the server holds for the app's user. */
    private List<String> preferences() {
        List<String> out = new ArrayList<>();
        synchronized (server.state()) {
            // The user's uid is a numeric string, parsed here to look up the server's record of
            // that user.
            for (Map<String, String> p : server.state().user(Integer.parseInt(FlipboardManager.instance.user.uid)).preferences) {
                out.add(p.get("kind") + " " + p.get("type") + " " + p.get("entity"));
            }
        }
        return out;
    }

    /** Lets the page flips, transitions and click debouncing run out. */
    private static void settle() {
        // Advances the main looper twenty times by 100 ms, two seconds in all.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void displayDensityOfTheSectionIsChosenFromItsMenu() throws Exception {
        SectionFragment fragment = open("flipboard/topic/technology", "Technology");
        SectionActivity activity = (SectionActivity) fragment.getActivity();
        assertTrue(find(fragment.flipViews.getCurrentView(), SectionPage.class).header.getToolbar().getMenu()
                .performIdentifierAction(R.id.section_settings, 0));
        SettingsDensityActivity settings = Robolectric.buildActivity(SettingsDensityActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ListView list = (ListView) settings.findViewById(R.id.list_view_settings);
        // The density list's rows in order: a header, the all-sections choice and its value, then
        // this section's choice and its value.
        assertEquals(List.of("MAGAZINES", "All sections", "Default", "Just Technology", "Same as all sections"),
                texts(list, new ArrayList<>()));
        // this section only: compact
        list.performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Choosing position 3 in that dialog sets this section's prominence override to compact.
        // The list then shows "Compact".
        dialog.getListView().performItemClick(null, 3, 3);
        idleUntil(() -> false, 500);
        assertEquals(Section.PROMINENCE_COMPACT, fragment.section.tocSection.prominenceOverrideType);
        assertTrue(texts(list, new ArrayList<>()).contains("Compact"));
    }
}
