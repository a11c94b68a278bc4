/*
 * Robolectric tests that drive the app's first-launch flow against a local FlapServer, started
 * again for each test in startApp and stopped in stop. Each test builds the screens from the
 * intents that earlier screens started. It also hands activity results back by hand, and settle
 * moves the paused main looper forward until server-backed work finishes. follow runs
 * LaunchActivity and builds whatever it routes to. tap and views find visible text in a view tree
 * and click it. State shared between steps lives in the static FlipboardManager.instance and in
 * the server's state(). stop resets the static debugBuild flag that one test turns on.
 */
package flipboard.activities;

import static flipboard.app.Host.toastText;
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
import flipboard.app.R;
import flipboard.receivers.FirstLaunchReminderReceiver;
import flipboard.service.FlipboardManager;
import flipboard.util.ActivityUtil;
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

/** First launch and onboarding: the cover, the pickers, the table of contents, the reminder. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FirstLaunchJobsTest {

    /**
     * Started before each test and stopped after it. Tests change its state() only while holding
     * that object's lock.
     */
    private FlapServer server;
    private Context app;

    @Before
    public void startApp() throws Exception {
        // The server must be running before anything asks it for data. settle then waits, for up
        // to about five seconds, until the manager has a user, because every test reads
        // FlipboardManager.instance.user or its first-run lists.
        server = Host.startApp();
        app = RuntimeEnvironment.getApplication();
        Host.sendConnectivity();
        // frames come as the clock moves; the cover's endless pan would keep idle() busy
        ShadowChoreographer.setPaused(true);
        settle(() -> FlipboardManager.instance != null && FlipboardManager.instance.user != null);
    }

    @After
    public void stop() {
        // debugBuild is a static field, so a value of true left by
        // pickedTopicsBuildTheTableOfContents would carry over into later tests in the same JVM.
        FlipboardManager.debugBuild = false;
        server.stop();
    }

    /**
     * Polls done up to 100 times. Each round moves the main looper's clock 50 ms and sleeps 50 ms
     * of real time, so work on other threads, such as requests to the server, can finish. It never
     * fails on timeout, so callers assert afterwards. With () -> true the loop body never runs and
     * only the last 50 ms idle happens.
     */
    private static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // This last idle runs even after done already holds, so callbacks posted by the step that
        // met the condition still run before the caller checks state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** The screen LaunchActivity hands on to, started as Android starts it. */
    private static <T extends android.app.Activity> ActivityController<T> follow(Intent from, Class<T> type) throws Exception {
        // setup() takes LaunchActivity through create, start and resume. That is where it decides
        // which screen to start, and the next line reads that screen from its shadow.
        LaunchActivity launcher = Robolectric.buildActivity(LaunchActivity.class, from).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        // Fails when LaunchActivity routes somewhere else. That makes follow both a check of the
        // routing and the way to reach the target screen.
        assertEquals(type.getName(), next.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, next).setup();
        // Only one 50 ms idle, so work the new screen posts while it starts has run before the
        // caller looks at it.
        settle(() -> true);
        return controller;
    }

    /** One frame: what views post (the click debounce) runs with the next traversal. */
    private static void frame() {
        // The Choreographer is paused in startApp, so the clock only moves when the test moves it.
        // 20 ms is enough for one traversal and the runnables posted with it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** The views of a type under root, in layout order. */
    private static <T extends android.view.View> java.util.List<T> views(android.view.View root, Class<T> type) {
        // Depth-first and pre-order: root comes before its children, and children come in
        // child-index order. A root that is itself of the type is included.
        java.util.List<T> found = new java.util.ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** Taps the shown text view that reads text, as a person picks a tile or a topic. */
    private static void tap(android.view.View root, String text) {
        for (TextView view : views(root, TextView.class)) {
            // The first shown match in pre-order wins. contentEquals compares the characters, so
            // styled or spannable text still matches a plain String.
            if (view.isShown() && text.contentEquals(view.getText())) {
                android.view.View target = view;
                // A matching label is often not clickable itself, so the click goes to the nearest
                // clickable ancestor. The loop relies on one existing in the tree.
                while (!target.isClickable()) {
                    target = (android.view.View) target.getParent();
                }
                target.performClick();
                // The click's posted work runs here, so the picked state is in place before tap
                // returns.
                frame();
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    /** Outside briefing mode the Samsung button is hidden; each other sign-in button has an icon of its own. */
    private static void assertSignInButtons(android.app.Activity screen, int samsung, int... buttons) {
        // The Samsung id must be GONE. The other ids are checked for a left compound drawable.
        assertEquals(android.view.View.GONE, screen.findViewById(samsung).getVisibility());
        java.util.Set<Object> icons = new java.util.HashSet<>();
        for (int id : buttons) {
            // Index 0 of getCompoundDrawables is the left drawable. A button without one fails the
            // assertNotNull.
            android.graphics.drawable.Drawable icon = ((TextView) screen.findViewById(id)).getCompoundDrawables()[0];
            assertNotNull(icon);
            icons.add(icon.getConstantState());
        }
        // Icons are compared by constant state, so two buttons built from the same drawable count
        // once. For example, three buttons where two share an icon leave a set of size 2, and 2 ≠
        // 3 fails.
        assertEquals(buttons.length, icons.size());
    }

    /** The cover offers continue and sign-in, whose screen shows each service button with its icon; the hidden debug taps; the reminder. */
    @Test
    public void coverContinueSignInDebugTapsAndReminder() throws Exception {
        // the reminder is showing and its tap opens the app
        new FirstLaunchReminderReceiver().onReceive(app, new Intent());
        // Lets the receiver's posted work run, so the notification exists before it is looked up
        // under id 4.
        settle(() -> true);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(4));
        // The saved intent of the notification's PendingIntent is what a tap would deliver. follow
        // then checks that LaunchActivity routes it to the cover.
        Intent tap = shadowOf(shadowOf(notifications).getNotification(4).contentIntent).getSavedIntent();
        ActivityController<FirstLaunchCoverActivity> controller = follow(tap, FirstLaunchCoverActivity.class);
        FirstLaunchCoverActivity cover = controller.get();
        // opened from the reminder: dismissed, and the extra consumed
        assertNull(shadowOf(notifications).getNotification(4));
        assertFalse(cover.getIntent().hasExtra("extra_from_reminder_notification"));

        // The cover's continue button. Its picker is started for a result, so it is read from the
        // for-result queue.
        cover.findViewById(flipboard.app.R.id.first_launch_button).performClick();
        frame();
        Intent picker = shadowOf(cover).getNextStartedActivityForResult().intent;
        assertEquals(GenericFragmentActivity.class.getName(), picker.getComponent().getClassName());
        // The type, origin and in-app flag checked here are the same values
        // pickerMinimumAndOfflineBuild and pickedTopicsBuildTheTableOfContents use to build the
        // picker directly.
        assertEquals(11, picker.getIntExtra("generic_fragment_type", 0));
        assertEquals("first_launch", picker.getStringExtra("extra_nav_from"));
        assertFalse(picker.getBooleanExtra("argument_is_inapp_picker", true));

        cover.findViewById(flipboard.app.R.id.first_launch_sign_in).performClick();
        frame();
        org.robolectric.shadows.ShadowActivity.IntentForResult signIn = shadowOf(cover).getNextStartedActivityForResult();
        // Sign-in is started for a result under this request code. The login screen is then built
        // from that same intent.
        assertEquals(10612, signIn.requestCode);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, signIn.intent).setup().get();
        assertSignInButtons(login, flipboard.app.R.id.samsung_login_button, flipboard.app.R.id.google_login_button,
                flipboard.app.R.id.guest_login_button, flipboard.app.R.id.twitter_login_button);

        // debug mode: five taps within 7 s turn on skipping account creation; a late tap resets
        FlipboardManager.instance.debugMode = true;
        android.view.View coverView = cover.findViewById(flipboard.app.R.id.first_launch_cover);
        // Three taps out of five leave two, which the toast reports.
        for (int i = 0; i < 3; i++) {
            coverView.performClick();
            frame();
        }
        assertEquals("Tap 2 more times to enable skipping account creation", toastText());
        // Moves the first tap back by 8000 ms, past the 7 s window. The next tap is then late and
        // restarts the count, which leaves tapCount at 0.
        cover.firstTapTime -= 8000;
        coverView.performClick();
        frame();
        assertEquals(0, cover.tapCount);
        // Five taps in a row now, all inside the window, which turns the setting on.
        for (int i = 0; i < 5; i++) {
            coverView.performClick();
            frame();
        }
        assertEquals("Skip account creation enabled!", toastText());
        assertTrue(FlipboardManager.instance.skipAccountCreation);

        // leaving the cover unfinished schedules the reminder
        controller.pause().stop().destroy();
        // The reminder is scheduled through AlarmManager. The next alarm's PendingIntent must
        // point at the same receiver this test fired at its start.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(FirstLaunchReminderReceiver.class.getName(),
                shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
    }

    /** Done with too few topics warns and keeps nothing; building the TOC offline builds nothing. */
    @Test
    public void pickerMinimumAndOfflineBuild() throws Exception {
        // The same fragment type and extras that the cover's continue button produced, built
        // without going through the cover.
        Intent intent = GenericFragmentActivity.createIntent(app, null, 11, "first_launch").putExtra("argument_is_inapp_picker", false);
        GenericFragmentActivity picker = Robolectric.buildActivity(GenericFragmentActivity.class, intent).setup().get();
        settle(() -> true);
        // Done is pressed with nothing picked.
        picker.findViewById(R.id.topic_picker_done_button).performClick();
        frame();
        // The warning is the format string filled with 3, and no pick reaches firstRunSections.
        assertEquals(app.getString(R.string.topic_picker_need_more_format, "3"), toastText());
        assertTrue(FlipboardManager.instance.firstRunSections.isEmpty());

        // offline: the error is shown and no section is added
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // A sticky broadcast is also delivered to receivers that register later. settle waits
        // until NetworkManager itself reports offline, so the build below sees no network.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle(() -> !flipboard.io.NetworkManager.instance.isOnline());
        // The count is taken before the build so the assert below can show that nothing was added.
        int sections = FlipboardManager.instance.user.sections.size();
        flipboard.util.TOCBuilder.startBuilding(picker);
        frame();
        // The build reports the error through a dialog fragment under the tag "error". The test
        // reads its message field instead of the rendered dialog.
        flipboard.gui.dialog.FLAlertDialogFragment error = (flipboard.gui.dialog.FLAlertDialogFragment)
                picker.getSupportFragmentManager().findFragmentByTag("error");
        assertEquals(app.getString(R.string.error_offline_message), error.message);
        assertEquals(sections, FlipboardManager.instance.user.sections.size());
        // A failed build leaves the app in first-launch state.
        assertTrue(FlipboardManager.instance.isFirstLaunch());
    }

    /** Categories below the minimum do nothing; the related-topics and magazine pickers add their picks. */
    @Test
    public void categoryRelatedTopicsAndMagazinePickers() throws Exception {
        // Built with no intent. settle then lets the category tiles lay out before they are tapped
        // by label.
        FirstLaunchCategoryPickerActivity categories = Robolectric.buildActivity(FirstLaunchCategoryPickerActivity.class).setup().get();
        settle(() -> true);
        tap(categories.getWindow().getDecorView(), "Technology");
        tap(categories.getWindow().getDecorView(), "Travel");
        // With two categories picked, done starts nothing and keeps nothing.
        categories.findViewById(flipboard.app.R.id.done_button).performClick();
        frame();
        assertNull(shadowOf(categories).getNextStartedActivity());
        assertTrue(FlipboardManager.instance.firstRunSections.isEmpty());
        // A third category passes the minimum. Done then starts the account screen for a result,
        // and all three picks are in firstRunSections.
        tap(categories.getWindow().getDecorView(), "Food");
        categories.findViewById(flipboard.app.R.id.done_button).performClick();
        frame();
        org.robolectric.shadows.ShadowActivity.IntentForResult account = shadowOf(categories).getNextStartedActivityForResult();
        assertEquals(7737, account.requestCode);
        assertEquals(3, FlipboardManager.instance.firstRunSections.size());

        // related topics of the picked categories: "skip" until one is chosen; blank search ends on keyboard close
        ActivityUtil.openSecondaryPage(categories, "first_launch");
        // The related-topics page is built from the intent openSecondaryPage started from the
        // categories screen.
        GenericFragmentActivity related = Robolectric.buildActivity(GenericFragmentActivity.class, shadowOf(categories).getNextStartedActivity()).setup().get();
        settle(() -> true);
        // The page is the only fragment of that activity, so index 0 is the picker fragment.
        RelatedTopicsPickerFragment page = (RelatedTopicsPickerFragment) related.getSupportFragmentManager().getFragments().get(0);
        // With nothing chosen yet, the bottom button reads "skip".
        assertEquals(app.getString(flipboard.app.R.string.simple_skip), page.bottomDoneButton.getText().toString());
        // A touch-down on the search bar alone turns search on.
        page.searchBar.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(page.searchActive);
        // The text is only spaces, so the query counts as blank. Closing the keyboard with back,
        // seen through onKeyPreIme, then ends search.
        page.searchBar.setText("   ");
        page.searchBar.onKeyPreIme(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        assertFalse(page.searchActive);
        settle(() -> true);
        // the first related topic shown (the groups come in the picks' set order)
        views(page.cloud, flipboard.gui.TopicTagView.class).get(0).performClick();
        frame();
        // Once one topic is chosen, the button's label changes to the done-following text.
        // Pressing it adds that topic to the three categories, which makes four.
        assertEquals(app.getString(flipboard.app.R.string.newsstand_done_following), page.bottomDoneButton.getText().toString());
        page.bottomDoneButton.performClick();
        frame();
        assertEquals(4, FlipboardManager.instance.firstRunSections.size());

        // magazines the server recommends for the picks
        GenericFragmentActivity magazines = Robolectric.buildActivity(GenericFragmentActivity.class,
                GenericFragmentActivity.createIntent(app, null, 20, "first_launch")).setup().get();
        // Waits until the server's recommended magazines show as tiles before tapping one by
        // title.
        settle(() -> !views(magazines.getWindow().getDecorView(), flipboard.gui.firstrun.TopicPickerMagazineTile.class).isEmpty());
        tap(magazines.getWindow().getDecorView(), "Gadgets Worth Keeping");
        magazines.findViewById(flipboard.app.R.id.topic_picker_next_button).performClick();
        frame();
        // Next goes on to the account screen, started for a result, and the tapped magazine has
        // been added with feedType "magazine".
        assertEquals(CreateAccountActivity.class.getName(), shadowOf(magazines).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertTrue(FlipboardManager.instance.firstRunSections.stream().anyMatch(s -> "magazine".equals(s.feedType) && "Gadgets Worth Keeping".equals(s.title)));

        // the account made from the category picker: the table of contents is built of the picks, and home opens
        CreateAccountActivity create = Robolectric.buildActivity(CreateAccountActivity.class, account.intent).setup().get();
        // The account screen opened from the categories screen shows the same icon rules as the
        // login screen, for its own set of buttons.
        assertSignInButtons(create, flipboard.app.R.id.samsung_sign_in_button, flipboard.app.R.id.google_plus_sign_in_button,
                flipboard.app.R.id.facebook_sign_in_button);
        // Name, email and password are typed in, then create is pressed. settle waits until the
        // screen finishes, which happens after the server has answered.
        create.editFullname.setText("Hana Example");
        create.editEmail.setText("hana@example.com");
        create.editPassword.setText("hana-password");
        create.createButton.performClick();
        settle(create::isFinishing);
        // the pages since asked for the same screen: the result goes back under the picker's request code
        while (shadowOf(categories).getNextStartedActivity() != null) {
        }
        // The categories screen gets the result under the request code it used, as Android would
        // route it. The queue was drained first so the peek below sees only a start that follows
        // the result.
        shadowOf(categories).callOnActivityResult(account.requestCode, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        // Waits until the categories screen starts its next screen after the result. follow then
        // checks that LaunchActivity routes it to home.
        settle(() -> shadowOf(categories).peekNextStartedActivity() != null);
        ActivityController<MainActivity> home = follow(shadowOf(categories).getNextStartedActivity(), MainActivity.class);
        // Section titles of the signed-in user's table of contents. Every category, topic and
        // magazine picked above must be among them.
        java.util.List<String> toc = new java.util.ArrayList<>();
        for (flipboard.service.Section section : FlipboardManager.instance.user.sections) {
            toc.add(section.getTitle());
        }
        assertTrue(toc.toString(), toc.containsAll(java.util.Arrays.asList("Technology", "Travel", "Food", "Gadgets Worth Keeping")));
        // Home is taken down so its work does not run on after the test.
        home.pause().stop().destroy();
    }

    /** Topics picked on first launch, an account made, the TOC built from the picks, and home opens with them. */
    @Test
    public void pickedTopicsBuildTheTableOfContents() throws Exception {
        // the developer override puts this device in the classic sign-up group
        FlipboardManager.debugBuild = true;
        // The override is written before the picker is built. apply() commits it to the in-memory
        // preferences at once, even though writing to disk happens later.
        FlipboardManager.instance.sharedPreferences.edit().putString("pref_key_first_launch_experiment_override", "4").apply();
        Intent intent = GenericFragmentActivity.createIntent(app, null, 11, "first_launch").putExtra("argument_is_inapp_picker", false);
        GenericFragmentActivity picker = Robolectric.buildActivity(GenericFragmentActivity.class, intent).setup().get();
        // Waits until the server's topics show as tag views, so the taps below find their labels.
        settle(() -> !views(picker.getWindow().getDecorView(), flipboard.gui.TopicTagView.class).isEmpty());

        // while the server's governor holds updates back, its alert is shown with a help link
        synchronized (server.state()) {
            server.state().governorAlert = "Too many new readers, try again soon";
            server.state().governorLink = "/help/account";
        }
        // A build started while the alert is set is held back. The app shows the alert in a dialog
        // fragment tagged "governor".
        flipboard.util.TOCBuilder.startBuilding(picker);
        settle(() -> picker.getSupportFragmentManager().findFragmentByTag("governor") != null);
        flipboard.gui.dialog.FLAlertDialogFragment governor = (flipboard.gui.dialog.FLAlertDialogFragment)
                picker.getSupportFragmentManager().findFragmentByTag("governor");
        assertEquals("Too many new readers, try again soon", governor.message);
        ((android.app.AlertDialog) governor.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        frame();
        // The dialog's positive button opens help, and the started intent carries the server's
        // link at the end of its help URL.
        assertTrue(shadowOf(picker).getNextStartedActivity().getStringExtra("extra_help_url").endsWith("/help/account"));
        // The alert is cleared so the build that follows account creation is not held back as
        // well.
        synchronized (server.state()) {
            server.state().governorAlert = null;
        }

        for (String topic : new String[]{"Technology", "Science", "Travel"}) {
            tap(picker.getWindow().getDecorView(), topic);
        }
        // Done with three topics, which meets the minimum, starts the account screen for a result.
        picker.findViewById(R.id.topic_picker_done_button).performClick();
        frame();
        Intent account = shadowOf(picker).getNextStartedActivityForResult().intent;
        // Takes the same start out of the plain started-activity queue, so the peek below sees
        // only a start that comes after the result.
        shadowOf(picker).getNextStartedActivity();
        CreateAccountActivity create = Robolectric.buildActivity(CreateAccountActivity.class, account).setup().get();
        create.editFullname.setText("Gina Example");
        create.editEmail.setText("gina@example.com");
        create.editPassword.setText("gina-password");
        create.createButton.performClick();
        settle(create::isFinishing);
        // receiveResult finds the request code that picker used for this intent and delivers the
        // result under it.
        shadowOf(picker).receiveResult(account, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        settle(() -> shadowOf(picker).peekNextStartedActivity() != null);

        ActivityController<MainActivity> home = follow(shadowOf(picker).getNextStartedActivity(), MainActivity.class);
        java.util.List<String> toc = new java.util.ArrayList<>();
        for (flipboard.service.Section section : FlipboardManager.instance.user.sections) {
            toc.add(section.getTitle());
        }
        // "The Daily Planet" was not picked, so its presence shows that the build adds sections
        // beyond the picks.
        assertTrue(toc.toString(), toc.containsAll(java.util.Arrays.asList("Technology", "Science", "Travel", "The Daily Planet")));
        // After the build and sign-up the app no longer counts as first launch.
        assertFalse(FlipboardManager.instance.isFirstLaunch());
        home.pause().stop().destroy();
    }
}
