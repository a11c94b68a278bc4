/*
 * Tests how Grouper splits a section's items into page groups using the application's matching
 * templates. Setup starts the server, waits for a user and builds a technology topic Section.
 * groupAll runs createGroups on a copy of the items, blocks on its observable, and returns the
 * groups that createGroups added to the list it was given. The tests check that every item is
 * placed exactly once and in order, that each page's item count matches its template's areas, that
 * an item needing a whole page gets one, and that lists of one item or none give one page or none.
 */
package flipboard.gui.section;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import flap.server.FlapServer;
import flipboard.app.FlipboardApplication;
import flipboard.app.Host;
import flipboard.model.FeedItem;
import flipboard.model.SectionPageTemplate;
import flipboard.service.Section;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** Laying a section's items out into pages with the templates of section_layouts.json. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GrouperTest {

    private FlapServer server;
    private Section section;

    @Before
    public void startApp() throws Exception {
        server = Host.startApp();
        Host.awaitUser();
        section = new Section("flipboard/topic/technology", "Technology", "flipboard", null, false);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Each item gets a distinct id and title, so an item's place in the groups is easy to follow.
     */
    private static List<FeedItem> posts(int count) {
        List<FeedItem> items = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            FeedItem item = new FeedItem("post");
            item.id = "item-" + i;
            item.title = "Story number " + i;
            item.text = "What happened in story " + i + ".";
            items.add(item);
        }
        return items;
    }

    private List<Group> groupAll(List<FeedItem> items) {
        List<Group> groups = new ArrayList<>();
        // A copy of the items is passed in, so the caller's list stays as it was for comparison.
        // toList().toBlocking().single() waits until the grouping observable completes.
        Grouper.createGroups(section, 0, groups, new ArrayList<>(items), true, new ArrayList<>()).toList().toBlocking().single();
        return groups;
    }

    @Test
    public void everyItemOnceOnPagesOfTheScreensTemplates() {
        List<String> names = new ArrayList<>();
        for (SectionPageTemplate template : FlipboardApplication.instance.matchingTemplates) {
            names.add(template.name);
        }
        List<FeedItem> items = posts(12);
        FeedItem refresh = new FeedItem("synthetic-action-refresh");
        // Puts the refresh item at index 5 among 12 posts, for 13 items in all.
        items.add(5, refresh);

        List<Group> groups = groupAll(items);
        List<FeedItem> placed = new ArrayList<>();
        for (Group group : groups) {
            assertTrue(group.template.name, names.contains(group.template.name));
            assertFalse(group.template.name.startsWith("cover"));
            // Each page holds exactly as many items as its template has areas for the true
            // argument.
            assertEquals(group.template.getAreas(true).size(), group.items.size());
            // firstItemIndex must equal the number of items placed so far: if the first page holds
            // 3 items, the second starts at 3, so the pages are contiguous.
            assertEquals(placed.size(), group.firstItemIndex);
            placed.addAll(group.items);
        }
        // in order, none left out, none repeated
        assertEquals(items, placed);
        // Fewer groups than items means at least one page holds more than one item.
        assertTrue(groups.size() < items.size());
        // an item that needs a page of its own gets one
        for (Group group : groups) {
            if (group.items.contains(refresh)) {
                assertEquals(List.of(refresh), group.items);
            }
        }
    }

    @Test
    public void shortListsMakeShortPages() {
        List<Group> one = groupAll(posts(1));
        assertEquals(1, one.size());
        // A single item fills a single page laid out with the "1up" template.
        assertEquals("1up", one.get(0).template.name);

        assertTrue(groupAll(new ArrayList<>()).isEmpty());
        // With no items left, createNextGroup returns null and no group is made.
        assertNull(Grouper.createNextGroup(section, new ArrayList<>(), new ArrayList<>(), null, 0, 0, false));
    }
}
