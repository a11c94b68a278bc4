/*
 * Tests finger-driven page flipping on a section-mode flipper that holds three text pages inside a
 * Robolectric activity. Setup starts the app's server and waits for a user before it builds the
 * flipper from the application's flip params. Each test moves only through drag(), which sends one
 * down, ten moves and one up across 80% of the width. drag() then calls idle(), which runs the
 * main looper for two seconds so the flip animation has finished before anything is asserted. The
 * second test subscribes to the flipper's event bus and counts the load-more requests made when a
 * drag runs past the last page.
 */
package flipboard.app.flipping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;
import flap.server.FlapServer;
import flipboard.app.FlipboardApplication;
import flipboard.app.Host;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** Flipping the section's pages with a finger: forward, back, and past the ends onto the bookends. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FlipTransitionViewsTest {

    /**
     * Started in startApp and stopped in stop, so each test gets a server of its own.
     */
    private FlapServer server;
    /**
     * Rebuilt before every test with three pages, so each test starts on page 0.
     */
    private FlipTransitionViews views;

    @Before
    public void startApp() throws Exception {
        server = Host.startApp();
        Host.awaitUser();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FlipTransitionViews.Params params = FlipboardApplication.instance.createFlipParams();
        params.hasEdgeShadow = false;
        views = new FlipTransitionViews(activity, params);
        // a section's flipper, as SectionTabletView makes it
        views.sectionMode = true;
        // Three pages give indexes 0 to 2: two forward flips reach the last page, and a third runs
        // onto the end bookend.
        for (int i = 0; i < 3; i++) {
            TextView page = new TextView(activity);
            page.setText("page " + i);
            views.addViewContainer(page);
        }
        // Making the flipper the content view lays it out, so getWidth and getHeight are nonzero
        // before drag() computes its coordinates from them; the first test asserts this.
        activity.setContentView(views);
        idle();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Advances the main looper clock by 100 ms twenty times, two seconds in all, so the posted
     * flip animation frames and their callbacks run to the end.
     */
    private static void idle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** A slow drag across most of the view: right to left flips forward. */
    private void drag(boolean forward) {
        // For a width of 480, a forward drag runs from x 432 to 48 and a back drag from 48 to 432,
        // always at half the height.
        float width = views.getWidth();
        float y = views.getHeight() / 2f;
        float from = forward ? width * 0.9f : width * 0.1f;
        float to = forward ? width * 0.1f : width * 0.9f;
        // All events share this down time, and each move is 100 ms after the last; the up comes
        // 1100 ms after the down, which keeps the drag slow.
        long down = SystemClock.uptimeMillis();
        views.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int step = 1; step <= 10; step++) {
            // Move k sits k tenths of the way, so the tenth move lands exactly on `to`, where the
            // up is then sent.
            float x = from + (to - from) * step / 10f;
            views.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 100, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        views.dispatchTouchEvent(MotionEvent.obtain(down, down + 1100, MotionEvent.ACTION_UP, to, y, 0));
        idle();
    }

    @Test
    public void flipForwardAndBackMovesThePage() {
        assertTrue(views.getWidth() > 0);
        drag(true);
        // After one forward flip, the new current page is marked visible and the page left behind
        // is not.
        assertEquals(1, views.getCurrentViewIndex());
        assertTrue(views.getCurrentView().visible);
        assertFalse(views.getContainer(0).visible);
        drag(true);
        assertEquals(2, views.getCurrentViewIndex());
        drag(false);
        assertEquals(1, views.getCurrentViewIndex());
        assertTrue(views.getCurrentView().visible);
        assertFalse(views.getContainer(2).visible);
        // Zero running flips shows that the two-second idle let every flip finish.
        assertEquals(0, views.getRunningFlips());
    }

    @Test
    public void bookendsAskForMoreAndStayPut() {
        List<FlipUtil.Message> events = new ArrayList<>();
        // Only FLIP_NEXT_TO_LOAD_MORE messages reach the list, so its size counts load-more
        // requests.
        views.eventBus.events(FlipUtil.Message.FLIP_NEXT_TO_LOAD_MORE).subscribe(event -> events.add(event.message));

        // back from the first page: onto the refresh bookend, and back to the first page
        drag(false);
        // A back drag from page 0 shows the refresh bookend and returns to index 0 without any
        // load-more message.
        assertEquals(0, views.getCurrentViewIndex());
        assertTrue(events.isEmpty());

        drag(true);
        drag(true);
        // past the last page: more pages are asked for, and the page stays
        drag(true);
        assertEquals(2, views.getCurrentViewIndex());
        assertEquals(List.of(FlipUtil.Message.FLIP_NEXT_TO_LOAD_MORE), events);

        // while they load, the bookend asks no more; a page that arrives ends the loading
        views.onLoadMoreRequested();
        drag(true);
        assertEquals(1, events.size());
        // A fourth page gives index 3 a target, so the next forward drag lands on it and the end
        // bookend's loading flag is cleared.
        views.addViewContainer(new TextView(views.getContext()));
        drag(true);
        assertEquals(3, views.getCurrentViewIndex());
        assertFalse(views.getRenderer().endBookend.loading);
    }
}
