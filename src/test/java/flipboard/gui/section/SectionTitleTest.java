/*
 * Checks that a reopened source section lays out its first page from stored items while the server
 * is held back, and that the toolbar title then gets the subsection dropdown styling without any
 * app thread crashing. The test swaps the default uncaught exception handler for one that records
 * crashes. stop restores the saved handler before stopping the server, so later tests run with the
 * app's handler again.
 */
package flipboard.gui.section;

import static flipboard.app.Host.find;
import static flipboard.app.Host.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import flap.server.FlapServer;
import flipboard.app.Host;
import flipboard.app.R;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** A section's title, once laid out, takes the answer whether it has subsections. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SectionTitleTest {

    private FlapServer server;
    /**
     * Captured at construction, before the test replaces it, so stop can put it back.
     */
    private final Thread.UncaughtExceptionHandler appHandler = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void stop() {
        Thread.setDefaultUncaughtExceptionHandler(appHandler);
        server.stop();
    }

    @Test
    public void titleTakesTheSubsectionsOnTheMainThread() throws Exception {
        server = Host.startApp();
        Host.sendConnectivity();
        Host.awaitUser();
        Host.login("alice", "alice-password");
        // crashes of the app's threads, which would end the app
        List<Throwable> crashes = Collections.synchronizedList(new ArrayList<>());
        // Records each crash instead of letting it end the process, so the assertion below can
        // list them.
        Thread.setDefaultUncaughtExceptionHandler((thread, crash) -> crashes.add(crash));

        // The first open loads the section's items and stores them.
        Host.openSection("flipboard/source/daily-planet", "The Daily Planet");
        // opened again, its pages come from the items it holds and are laid out before the server answers
        SectionFragment fragment;
        // Holding the server state lock keeps the server from answering while the second open runs
        // 2 seconds of main-looper time, in 20 steps of 100 ms.
        synchronized (server.state()) {
            fragment = Host.openSection("flipboard/source/daily-planet", "The Daily Planet");
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
        }
        View title = find(fragment.flipViews.getCurrentView(), SectionPage.class).header.getToolbar().getTitleView();
        // Waits for the title background, then idles one more second on a condition that never
        // holds, so late work on any thread has time to crash.
        idleUntil(() -> title.getBackground() != null, 3000);
        idleUntil(() -> false, 1000);
        assertEquals(crashes.toString(), 0, crashes.size());
        // A background from titlebar_icon_bg and a visible dropdown icon are what the title shows
        // once it knows the section has subsections.
        assertEquals(R.drawable.titlebar_icon_bg, shadowOf(title.getBackground()).getCreatedFromResId());
        assertEquals(View.VISIBLE, title.findViewById(R.id.title_dropdown_icon).getVisibility());
    }
}
