package flipboard.gui.section;

import static flipboard.app.Host.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import flap.server.FlapServer;
import flipboard.activities.SectionActivity;
import flipboard.activities.SettingsDensityActivity;
import flipboard.app.R;
import flipboard.gui.FLToast;
import flipboard.app.Host;
import flipboard.gui.FLStaticTextView;
import flipboard.model.FeedSectionLink;
import flipboard.util.ActivityUtil;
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
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J5–J8: a section opened from its intent, its items from the server on pages, flipping, its menu. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SectionJobsTest {
    private FlapServer server;
    private Application app;

    @Before
    public void startApp() throws Exception {
        server = Host.startApp();
        app = RuntimeEnvironment.getApplication();
        Host.sendConnectivity();
        idleUntil(() -> false, 3000);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Opens the section as a tile tap does and waits until its first page is built. */
    private SectionFragment open(String remoteId, String title) throws InterruptedException {
        ActivityUtil.openSectionById(app, remoteId, title, "flipboard", null, "test");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SectionActivity.class.getName(), intent.getComponent().getClassName());
        SectionActivity activity = Robolectric.buildActivity(SectionActivity.class, intent).setup().get();
        SectionFragment fragment = (SectionFragment) activity.currentFragment;
        idleUntil(() -> fragment.groups.size() > 1, 3000);
        return fragment;
    }

    @Test
    public void opensASectionAndShowsItsItemsOnPages() throws Exception {
        // a section link without an id opens nothing
        FeedSectionLink link = new FeedSectionLink();
        link.title = "Nowhere";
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
        assertTrue(Robolectric.buildActivity(SectionActivity.class, unknown).setup().get().isFinishing());
    }

    @Test
    public void flipsForwardToTheNextPage() throws Exception {
        SectionFragment fragment = open("flipboard/topic/technology", "Technology");
        fragment.onPositionSelected(1);
        idleUntil(() -> fragment.getCurrentPageIndex() == 1, 3000);
        assertEquals(1, fragment.getCurrentPageIndex());
        List<String> texts = texts(fragment.flipViews.getCurrentView(), new ArrayList<>());
        assertTrue(texts.toString(), texts.contains("Keyboards, quietly"));
    }

    @Test
    public void sectionMenuResyncsAndOpensDisplaySettings() throws Exception {
        SectionFragment fragment = open("flipboard/topic/technology", "Technology");
        SectionActivity activity = (SectionActivity) fragment.getActivity();
        // resync without a connection: an error toast, no progress dialog
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleUntil(() -> false, 3000);
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.section_resync)));
        assertTrue(ShadowToast.getLatestToast() instanceof FLToast);
        assertNull(ShadowDialog.getLatestDialog());

        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.section_settings)));
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsDensityActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals("flipboard/topic/technology", settings.getStringExtra("sid"));
    }

    private static List<String> texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof FLStaticTextView) {
            out.add(String.valueOf(((FLStaticTextView) view).getText()));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
