package flipboard.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;
import flap.server.FlapServer;
import flipboard.app.Host;
import flipboard.receivers.FirstLaunchReminderReceiver;
import flipboard.service.FlipboardManager;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

/** First launch and onboarding (J16-J21): the cover, the pickers, the table of contents, the reminder. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FirstLaunchJobsTest {

    private FlapServer server;
    private Context app;

    @Before
    public void startApp() throws Exception {
        server = Host.startApp();
        app = RuntimeEnvironment.getApplication();
        Host.sendConnectivity();
        // frames come as the clock moves; the cover's endless pan would keep idle() busy
        ShadowChoreographer.setPaused(true);
        settle(() -> FlipboardManager.instance != null && FlipboardManager.instance.user != null);
    }

    @After
    public void stop() {
        server.stop();
    }

    private static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** The screen LaunchActivity hands on to, started as Android starts it. */
    private static <T extends android.app.Activity> ActivityController<T> follow(Intent from, Class<T> type) throws Exception {
        LaunchActivity launcher = Robolectric.buildActivity(LaunchActivity.class, from).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, next).setup();
        settle(() -> true);
        return controller;
    }

    /** One frame: what views post (the click debounce) runs with the next traversal. */
    private static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private static String toastText() {
        ViewGroup layout = (ViewGroup) ShadowToast.getLatestToast().getView();
        return ((TextView) layout.getChildAt(1)).getText().toString();
    }

    /** J16, J21: the cover offers continue and sign-in; the hidden debug taps; the reminder. */
    @Test
    public void coverContinueSignInDebugTapsAndReminder() throws Exception {
        // the reminder is showing and its tap opens the app
        new FirstLaunchReminderReceiver().onReceive(app, new Intent());
        settle(() -> true);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(4));
        Intent tap = shadowOf(shadowOf(notifications).getNotification(4).contentIntent).getSavedIntent();
        ActivityController<FirstLaunchCoverActivity> controller = follow(tap, FirstLaunchCoverActivity.class);
        FirstLaunchCoverActivity cover = controller.get();
        // opened from the reminder: dismissed, and the extra consumed
        assertNull(shadowOf(notifications).getNotification(4));
        assertFalse(cover.getIntent().hasExtra("extra_from_reminder_notification"));

        cover.findViewById(flipboard.app.R.id.first_launch_button).performClick();
        frame();
        Intent picker = shadowOf(cover).getNextStartedActivityForResult().intent;
        assertEquals(GenericFragmentActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(11, picker.getIntExtra("generic_fragment_type", 0));
        assertEquals("first_launch", picker.getStringExtra("extra_nav_from"));
        assertFalse(picker.getBooleanExtra("argument_is_inapp_picker", true));

        cover.findViewById(flipboard.app.R.id.first_launch_sign_in).performClick();
        frame();
        org.robolectric.shadows.ShadowActivity.IntentForResult signIn = shadowOf(cover).getNextStartedActivityForResult();
        assertEquals(10612, signIn.requestCode);

        // debug mode: five taps within 7 s turn on skipping account creation; a late tap resets
        FlipboardManager.instance.debugMode = true;
        android.view.View coverView = cover.findViewById(flipboard.app.R.id.first_launch_cover);
        for (int i = 0; i < 3; i++) {
            coverView.performClick();
            frame();
        }
        assertEquals("Tap 2 more times to enable skipping account creation", toastText());
        cover.firstTapTime -= 8000;
        coverView.performClick();
        frame();
        assertEquals(0, cover.tapCount);
        for (int i = 0; i < 5; i++) {
            coverView.performClick();
            frame();
        }
        assertEquals("Skip account creation enabled!", toastText());
        assertTrue(FlipboardManager.instance.skipAccountCreation);

        // leaving the cover unfinished schedules the reminder
        controller.pause().stop().destroy();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(FirstLaunchReminderReceiver.class.getName(),
                shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
    }

    /** J17, J20: done with too few topics warns and keeps nothing; building the TOC offline builds nothing. */
    @Test
    public void pickerMinimumAndOfflineBuild() throws Exception {
        Intent intent = GenericFragmentActivity.createIntent(app, null, 11, "first_launch").putExtra("argument_is_inapp_picker", false);
        GenericFragmentActivity picker = Robolectric.buildActivity(GenericFragmentActivity.class, intent).setup().get();
        settle(() -> true);
        picker.findViewById(2131886952).performClick();
        frame();
        assertEquals(app.getString(2131428258, "3"), toastText());
        assertTrue(FlipboardManager.instance.firstRunSections.isEmpty());

        // offline: the error is shown and no section is added
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle(() -> !flipboard.io.NetworkManager.instance.isOnline());
        int sections = FlipboardManager.instance.user.sections.size();
        flipboard.util.TOCBuilder.startBuilding(picker);
        frame();
        flipboard.gui.dialog.FLAlertDialogFragment error = (flipboard.gui.dialog.FLAlertDialogFragment)
                picker.getSupportFragmentManager().findFragmentByTag("error");
        assertEquals(app.getString(2131427642), error.message);
        assertEquals(sections, FlipboardManager.instance.user.sections.size());
        assertTrue(FlipboardManager.instance.isFirstLaunch());
    }
}
