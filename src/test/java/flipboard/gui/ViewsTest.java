/*
 * Checks two view behaviours under Robolectric with native graphics, after the app's server has
 * started and a user exists. The first test measures FLStaticTextView with unspecified specs to
 * get the width of one word and of two words and the height of one line. It then uses a width
 * halfway between those two as a ruler, and reads line counts from measured heights as multiples
 * of the one-line height. The second test builds the home activity on tab 2 and checks that the
 * tab strip's selected child follows the pager both ways: a tab click moves the pager, and a pager
 * change moves the selection.
 */
package flipboard.gui;

import static flipboard.app.Host.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import flap.server.FlapServer;
import flipboard.activities.MainActivity;
import flipboard.app.Host;
import flipboard.app.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/** The rules of the views the jobs rest on: text broken into lines, tabs following their pager. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewsTest {

    private FlapServer server;

    @Before
    public void startApp() throws Exception {
        server = Host.startApp();
        Host.awaitUser();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void staticTextBreaksAtSpacesIntoItsHeight() {
        FLStaticTextView view = new FLStaticTextView(RuntimeEnvironment.getApplication());
        // UNSPECIFIED with size 0 lets the text take its natural single-line width and height.
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        view.setText("aaaa");
        view.measure(unspecified, unspecified);
        int word = view.getMeasuredWidth();
        int line = view.getMeasuredHeight();
        view.setText("aaaa bbbb");
        view.measure(unspecified, unspecified);
        int both = view.getMeasuredWidth();
        // With no width limit, both words stay on one line, so the height is still one line.
        assertEquals(line, view.getMeasuredHeight());

        // room for "aaaa bb": the line breaks after the space, not inside the word
        int narrow = MeasureSpec.makeMeasureSpec((word + both) / 2, MeasureSpec.AT_MOST);
        view.measure(narrow, unspecified);
        assertEquals(2 * line, view.getMeasuredHeight());
        // The measured width shrinks to the widest kept line, which is no wider than one word.
        assertTrue(view.getMeasuredWidth() <= word);

        // only the lines that fit the height are kept; without a height limit all of them
        view.setText("aaaa bbbb cccc dddd eeee");
        view.measure(narrow, unspecified);
        // At this width each of the five words takes a line of its own.
        assertEquals(5 * line, view.getMeasuredHeight());
        // An AT_MOST height of 2.5 lines fits only two whole lines, so the height comes out as
        // exactly two lines.
        view.measure(narrow, MeasureSpec.makeMeasureSpec(line * 5 / 2, MeasureSpec.AT_MOST));
        assertEquals(2 * line, view.getMeasuredHeight());
        // An UNSPECIFIED height spec ignores its size, so the half-line value cuts nothing and all
        // five lines stay.
        view.measure(narrow, MeasureSpec.makeMeasureSpec(line / 2, MeasureSpec.UNSPECIFIED));
        assertEquals(5 * line, view.getMeasuredHeight());
    }

    @Test
    public void tabStripFollowsItsPager() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("key_start_tab", 2)).setup().get();
        // The condition never holds, so this just runs the looper for the full 5000 ms and lets
        // home build its tabs.
        idleUntil(() -> false, 5000);
        ViewPager pager = (ViewPager) home.findViewById(R.id.view_pager);
        // The first child of the sliding tabs view holds one child per tab, one for each page of
        // the pager's adapter.
        ViewGroup strip = (ViewGroup) ((ViewGroup) home.findViewById(R.id.sliding_tabs)).getChildAt(0);
        assertEquals(pager.getAdapter().getCount(), strip.getChildCount());
        assertEquals(2, pager.getCurrentItem());
        assertSelected(strip, 2);

        // Clicking the fourth tab moves the pager to item 3.
        strip.getChildAt(3).performClick();
        idleUntil(() -> false, 5000);
        assertEquals(3, pager.getCurrentItem());
        assertSelected(strip, 3);

        // Jumps without a smooth scroll, so only the pager changes and the strip must follow it on
        // its own.
        pager.setCurrentItem(0, false);
        idleUntil(() -> false, 5000);
        assertSelected(strip, 0);
    }

    /**
     * Requires exactly the tab at position to be selected; each failure message names the tab
     * index that differs.
     */
    private static void assertSelected(ViewGroup strip, int position) {
        for (int i = 0; i < strip.getChildCount(); i++) {
            assertEquals("tab " + i, i == position, strip.getChildAt(i).isSelected());
        }
    }
}
