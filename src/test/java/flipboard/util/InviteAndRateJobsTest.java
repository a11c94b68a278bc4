/*
 * Robolectric tests of sharing an item and of the rate-me card, each against a local FlapServer
 * that startApp starts before the test, with the network reported and the user awaited, and stop
 * shuts down afterwards. Tests open a section through Host.openSection and find views with views,
 * a recursive search of the view tree. One test long-presses an item, picks the send action in its
 * bottom sheet and checks the e-mail intent; the other asks for the rating card from the settings,
 * flips on until a page shows it, and presses OK to open the app's store page.
 */
package flipboard.util;

import static flipboard.app.Host.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import flap.server.FlapServer;
import flipboard.activities.FLPreferenceFragment;
import flipboard.activities.SectionActivity;
import flipboard.activities.SettingsActivity;
import flipboard.app.Host;
import flipboard.app.R;
import flipboard.gui.section.SectionFragment;
import flipboard.gui.section.item.RateMeItemView;
import flipboard.gui.section.item.SectionViewHolder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/** Sending a story by e-mail while the app is new. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class InviteAndRateJobsTest {
    private FlapServer server;
    private Application app;

    @Before
    public void startApp() throws Exception {
        server = Host.startApp();
        app = RuntimeEnvironment.getApplication();
        Host.sendConnectivity();
        Host.awaitUser();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Depth-first and pre-order, root included: a matching parent is added before its children;
     * the same list is filled and returned, so calls can add to one list.
     */
    private static <T> List<T> views(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
        return found;
    }

    /** While the app is new, an item's options offer to send it by e-mail. */
    @Test
    public void sendStoryFromItemOptions() throws Exception {
        SectionFragment fragment = Host.openSection("flipboard/topic/technology", "Technology");
        SectionActivity activity = (SectionActivity) fragment.getActivity();
        // The first item holder on the page the section is showing.
        SectionViewHolder holder = views(fragment.flipViews.getCurrentView(), SectionViewHolder.class, new ArrayList<>()).get(0);
        assertTrue(holder.getView().performLongClick());
        // The long press opens a bottom sheet; its first ListView holds the option rows.
        ListView sheet = views(activity.bottomSheet, ListView.class, new ArrayList<>()).get(0);
        // the share items the sheet handles are offered
        List<Integer> offered = new ArrayList<>();
        for (int i = 0; i < sheet.getAdapter().getCount(); i++) {
            offered.add(((MenuItem) sheet.getAdapter().getItem(i)).getItemId());
        }
        assertTrue(offered.containsAll(List.of(R.id.action_share_to_apps, R.id.action_share_to_flipboard)));
        int row = 0;
        // Walks to the row of the send action, whose title must be the auto subject text.
        while (((MenuItem) sheet.getAdapter().getItem(row)).getItemId() != R.id.action_send_download) {
            row++;
        }
        assertEquals(app.getString(R.string.send_to_auto_subject), ((MenuItem) sheet.getAdapter().getItem(row)).getTitle().toString());
        // The click passes no view, the row position and id 0, which is enough for the list to
        // handle it.
        sheet.performItemClick(null, row, 0);
        idleUntil(() -> false, 200);
        // the e-mail apps are offered the item's link
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertEquals(app.getString(R.string.send_to_auto_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text is the primary item's source URL.
        assertEquals(holder.getItem().getPrimaryItem().getSourceURL(), mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
    }

    /** The tools setting asks for the rating page; the section shows it, and OK opens the app's store page. */
    @Test
    public void rateTheApp() throws Exception {
        ActivityUtil.openSettings(app, 4);
        // The settings screen is built from the intent openSettings started on the application.
        SettingsActivity tools = Robolectric.buildActivity(SettingsActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        FLPreferenceFragment prefs = (FLPreferenceFragment) tools.getFragmentManager().findFragmentById(R.id.generic_fragment_activity_fragment_container);
        // Replays a tap on the rate-me preference of the screen.
        prefs.onPreferenceTreeClick(prefs.getPreferenceScreen(), prefs.findPreference("pref_key_rate_me"));

        SectionFragment fragment = Host.openSection("flipboard/topic/technology", "Technology");
        // it comes with the pages built as she flips on
        fragment.flipViews.goToPage(1, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        List<RateMeItemView> found = new ArrayList<>();
        // Each round rescans all pages into the same list, so duplicates can pile up; only the
        // first match is used, and the ignored result leaves found.get(0) to fail when none
        // appeared.
        idleUntil(() -> {
            for (View page : Host.pages(fragment)) {
                views(page, RateMeItemView.class, found);
            }
            return !found.isEmpty();
        }, 10000);
        RateMeItemView rateMe = found.get(0);
        List<Button> buttons = views(rateMe, Button.class, new ArrayList<>());
        // The second button of the card is OK.
        assertEquals(app.getString(R.string.ok_button), buttons.get(1).getText().toString());
        buttons.get(1).performClick();
        Intent market = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());
        // After OK the card hides itself, leaving its space in place.
        assertEquals(View.INVISIBLE, rateMe.getVisibility());
    }
}
