/*
 * Drives the sign-in, account creation, sign-out and web-login approval screens under Robolectric
 * against a FlapServer that is started fresh for each test. Setup starts the server, reports
 * connectivity, launches the app and waits for the device user, then drains the activities started
 * so far, so each test sees only the screens it starts itself. Several tests set stubs.* system
 * properties before starting an outside sign-in; answer() builds whatever screen was started for a
 * result and passes its result back to the caller. Teardown stops the server, resets
 * FlipboardManager.debugBuild and clears those properties, because they are global and would
 * otherwise leak into later tests.
 */
package flipboard.activities;

import static flipboard.app.Host.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.Preference;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import flap.server.FlapServer;
import flap.server.ServerState;
import flipboard.app.Host;
import flipboard.app.R;
import flipboard.gui.TopicTagView;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.ActivityUtil;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Signing in, creating an account and signing out, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SignInJobsTest {

    /**
     * Set before each test and stopped after it; server data is read and changed only while
     * holding the lock on its state() object.
     */
    private FlapServer server;

    @Before
    public void startApp() throws Exception {
        server = Host.startApp();
        // Connectivity is reported before launch, so the app starts out online.
        Host.sendConnectivity();
        Host.launch();
        Host.awaitUser();
        // the screens started so far (the first-launch cover) are not what the tests look for
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
    }

    @After
    public void stop() {
        server.stop();
        // debugBuild is static, and tests that turn it on rely on this reset to keep later tests
        // out of the sign-up override.
        FlipboardManager.debugBuild = false;
        // Only these four properties are cleared here; the token property set in the social-button
        // test is cleared in that test's own finally block.
        for (String setting : new String[]{"stubs.accountkit.code", "stubs.accountkit.token", "stubs.samsung.account", "stubs.samsung.token"}) {
            System.clearProperty(setting);
        }
    }

    /** The sign-in screen the caller started answers as it does, and its result goes back to the caller. */
    private static void answer(Activity caller) throws Exception {
        // The plain started-activity record is removed first, so later peekNextStartedActivity
        // checks in the caller do not see this screen.
        assertNotNull(shadowOf(caller).getNextStartedActivity());
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        // The started screen's class is found through the package manager, so an intent with no
        // component still works; if nothing resolves, this throws.
        String name = caller.getPackageManager().resolveActivity(started.intent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name;
        // setup() takes the screen through its start-up, which is when the stubbed screen sets its
        // result.
        Activity screen = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), started.intent).setup().get();
        // The original request code is passed back, so the caller's onActivityResult sends the
        // result to the flow that asked for it.
        shadowOf(caller).callOnActivityResult(started.requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private static String dialogMessage(FlipboardActivity activity, String tag) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        // Returns null when no fragment has the tag, which lets idleUntil poll for the dialog; a
        // fragment with the tag must be an FLAlertDialogFragment.
        return dialog == null ? null : ((FLAlertDialogFragment) dialog).message;
    }

    @Test
    public void signInOnTheClassicScreen() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent().putExtra("in_first_launch", true)).setup().get();
        TextView email = (TextView) login.findViewById(R.id.email_field);
        TextView password = (TextView) login.findViewById(R.id.password_field);
        View signIn = login.findViewById(R.id.signin_button);

        // no password: the button stays off and "Done" is swallowed without a request
        email.setText(" alice@example.com ");
        assertFalse(signIn.isEnabled());
        password.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // No progress fragment means no sign-in request was sent.
        assertNull(login.getSupportFragmentManager().findFragmentByTag("progress"));

        // wrong password: error dialog with the server's verdict
        password.setText("wrong");
        assertTrue(signIn.isEnabled());
        signIn.performClick();
        idleUntil(() -> dialogMessage(login, "error") != null, 5000);
        // The error dialog is titled with the sign-in string, and its message comes from the
        // server's answer.
        assertEquals(login.getString(R.string.sign_in), ((FLAlertDialogFragment) login.getSupportFragmentManager().findFragmentByTag("error")).title);
        assertNotNull(dialogMessage(login, "error"));

        password.setText("alice-password");
        signIn.performClick();
        idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null, 5000);
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), home.getComponent().getClassName());
        // The home intent must carry exactly new-task and clear-task, no more and no fewer flags.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        assertEquals("1001", FlipboardManager.instance.user.uid);
    }

    @Test
    public void signInWithFacebookButton() throws Exception {
        // Set before the button is clicked, and cleared in finally even if an assertion fails.
        System.setProperty("stubs.facebook.token", "facebook-token-bob");
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
            // Clicking this button starts a screen directly; the test builds it from the intent's
            // component class rather than through answer().
            login.findViewById(R.id.guest_login_button).performClick();
            Intent facebook = shadowOf(login).getNextStartedActivity();
            assertNotNull(facebook);
            // the stand-in Facebook screen answers with its token
            Activity screen = Robolectric.buildActivity(Class.forName(facebook.getComponent().getClassName()).asSubclass(Activity.class), facebook).setup().get();
            // receiveResult matches the result to the intent that was started, so the screen's
            // answer goes back to this login screen.
            shadowOf(login).receiveResult(facebook, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
            idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null, 5000);
            assertEquals(LaunchActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
            assertEquals("1002", FlipboardManager.instance.user.uid);
        } finally {
            System.clearProperty("stubs.facebook.token");
        }
    }

    @Test
    public void phoneSignInThroughAccountKit() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
        // the phone login cancelled: no sign-in
        login.findViewById(R.id.facebook_login_button).performClick();
        answer(login);
        idleUntil(() -> false, 1000);
        assertNull(login.getSupportFragmentManager().findFragmentByTag("progress"));
        assertNull(shadowOf(login).getNextStartedActivity());

        // the classic screen sends the code the phone login answers with
        System.setProperty("stubs.accountkit.code", "accountkit-code-carol");
        login.findViewById(R.id.facebook_login_button).performClick();
        answer(login);
        idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null, 5000);
        assertEquals(LaunchActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1003", FlipboardManager.instance.user.uid);

        // the chooser (in the phone-number group) sends the access token
        FlipboardManager.instance.signOut(null);
        FlipboardManager.debugBuild = true;
        // With debugBuild on, this override puts the device in sign-up group "2", which shows the
        // phone button; the token property makes the phone login answer with a token.
        FlipboardManager.instance.sharedPreferences.edit().putString("pref_key_first_launch_experiment_override", "2").apply();
        System.setProperty("stubs.accountkit.token", "accountkit-token-carol");
        AccountSelectionActivity chooser = Robolectric.buildActivity(AccountSelectionActivity.class, new Intent()).setup().get();
        assertEquals(View.VISIBLE, chooser.phoneButton.getVisibility());
        chooser.phoneButton.performClick();
        answer(chooser);
        idleUntil(() -> shadowOf(chooser).peekNextStartedActivity() != null, 5000);
        assertEquals(LaunchActivity.class.getName(), shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
        // The token path lands on the same account (uid 1003) as the code path above.
        assertEquals("1003", FlipboardManager.instance.user.uid);
    }

    @Test
    public void samsungSignInFromTheBriefing() throws Exception {
        // The briefing flag makes success finish with RESULT_OK instead of opening the home
        // screen.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent().putExtra("extra_initialized_from_briefing", true)).setup().get();
        View samsung = login.findViewById(R.id.samsung_login_button);
        // no Samsung account signed in: the sign-in failed
        samsung.performClick();
        // With no account property set, the answered screen returns no account, and the login
        // shows the generic failure message.
        answer(login);
        idleUntil(() -> dialogMessage(login, "error") != null, 1000);
        assertEquals(login.getString(R.string.login_failed_message), dialogMessage(login, "error"));

        // an auth code, then the access token: signed in, back to the briefing
        System.setProperty("stubs.samsung.account", "carol@example.com");
        System.setProperty("stubs.samsung.token", "samsung-token-carol");
        samsung.performClick();
        // Two screens are started for a result one after the other, so answer() runs once for each
        // before the login can finish.
        answer(login);
        answer(login);
        idleUntil(login::isFinishing, 5000);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("1003", FlipboardManager.instance.user.uid);
    }

    @Test
    public void samsungAccountCreationFromTheBriefing() throws Exception {
        // Started from the briefing, so success ends with RESULT_OK.
        CreateAccountActivity create = Robolectric.buildActivity(CreateAccountActivity.class,
                new Intent().putExtra("extra_initialized_from_briefing", true)).setup().get();
        View samsung = create.findViewById(R.id.samsung_sign_in_button);
        // the Samsung sign-in cancelled
        samsung.performClick();
        // With no account property, the answer counts as cancelled and the cancelled-sign-in error
        // is shown.
        answer(create);
        idleUntil(() -> dialogMessage(create, "error") != null, 1000);
        assertEquals(create.getString(R.string.samsung_signin_cancelled), dialogMessage(create, "error"));

        // signed in, then the access token: this device's user gets its account from the Samsung identity, with
        // Samsung connected, and the app opens on the signed-in home
        System.setProperty("stubs.samsung.account", "sam@example.com");
        System.setProperty("stubs.samsung.token", "samsung-token-sam");
        samsung.performClick();
        // As with sign-in, two screens are answered in turn before the activity finishes.
        answer(create);
        answer(create);
        idleUntil(create::isFinishing, 5000);
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        // The device user must end up with a samsung service account, no longer need an app
        // account, and have the technology section.
        assertNotNull(FlipboardManager.instance.user.getAccountForService("samsung"));
        assertFalse(FlipboardManager.instance.user.needsFlipboardAccount());
        assertNotNull(FlipboardManager.instance.user.findSection("flipboard/topic/technology"));
        synchronized (server.state()) {
            // The server record is looked up by the numeric form of the signed-in uid.
            ServerState.UserRec sam = server.state().user(Integer.parseInt(FlipboardManager.instance.user.uid));
            assertEquals("sam@example.com", sam.email);
            assertTrue(sam.services.stream().anyMatch(account -> account.service.equals("samsung")));
        }
        // A fresh launch now goes straight to MainActivity because an account exists.
        assertEquals(MainActivity.class.getName(), shadowOf(Host.launch()).getNextStartedActivity().getComponent().getClassName());
    }

    /** The topic picker's account step signs up by phone: the new account's table of contents is built of the picks. */
    @Test
    public void phoneSignUpFromTheTopicPicker() throws Exception {
        // the developer override puts this device in the phone-number sign-up group
        FlipboardManager.debugBuild = true;
        // The override takes effect only with debugBuild on, which is why both are set.
        FlipboardManager.instance.sharedPreferences.edit().putString("pref_key_first_launch_experiment_override", "2").apply();
        // Type 11 opens the topic picker; argument_is_inapp_picker false runs it as the
        // first-launch picker, not the in-app one.
        GenericFragmentActivity picker = Robolectric.buildActivity(GenericFragmentActivity.class, GenericFragmentActivity.createIntent(
                RuntimeEnvironment.getApplication(), null, 11, "first_launch").putExtra("argument_is_inapp_picker", false)).setup().get();
        View page = picker.getWindow().getDecorView();
        // Topic tags load over the network, hence the long wait.
        idleUntil(() -> Host.find(page, TopicTagView.class) != null, 20000);
        for (String topic : new String[]{"Technology", "Science", "Travel"}) {
            // tap() clicks every visible match of each title, so a topic shown twice would be
            // tapped twice.
            tap(page, topic);
        }
        picker.findViewById(R.id.topic_picker_done_button).performClick();
        // The done button leads, after some work, to a screen started for a result.
        idleUntil(() -> shadowOf(picker).peekNextStartedActivityForResult() != null, 20000);
        ShadowActivity.IntentForResult account = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(AccountSelectionActivity.class.getName(), account.intent.getComponent().getClassName());
        // The same start is also recorded as a plain started activity; it is removed here so the
        // later peek sees only the home intent.
        shadowOf(picker).getNextStartedActivity();
        AccountSelectionActivity chooser = Robolectric.buildActivity(AccountSelectionActivity.class, account.intent).setup().get();
        System.setProperty("stubs.accountkit.token", "accountkit-token-pat");
        chooser.phoneButton.performClick();
        answer(chooser);
        idleUntil(chooser::isFinishing, 20000);
        // The chooser's result goes back to the picker, which then builds the new account's table
        // of contents.
        shadowOf(picker).receiveResult(account.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        // The wait's boolean is asserted, so a timeout fails with this message.
        assertTrue("table of contents built", idleUntil(() -> shadowOf(picker).peekNextStartedActivity() != null, 20000));
        assertEquals(LaunchActivity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
        assertFalse(FlipboardManager.instance.user.needsFlipboardAccount());
        List<String> toc = new ArrayList<>();
        for (Section section : FlipboardManager.instance.user.sections) {
            toc.add(section.getTitle());
        }
        // containsAll allows sections beyond the three picked topics.
        assertTrue(toc.toString(), toc.containsAll(Arrays.asList("Technology", "Science", "Travel")));
    }

    /** Taps the shown text that reads text, as a person picks a topic. */
    private static void tap(View root, String text) {
        // A match needs a visible TextView whose text equals the given text exactly.
        if (root.isShown() && root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            View target = root;
            // The text view may not take clicks itself, so the climb goes up to the nearest
            // clickable ancestor.
            while (!target.isClickable()) {
                target = (View) target.getParent();
            }
            target.performClick();
            // A short idle after each click lets the tap take effect before the next one.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                tap(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    @Test
    public void emailSignUpAndSignInForm() throws Exception {
        AccountSelectionEmailActivity form = Robolectric.buildActivity(AccountSelectionEmailActivity.class,
                new Intent().putExtra("extra_login_only", false).putExtra("extra_prefill_full_name", "Erin Example")).setup().get();
        // "abc" is no e-mail address, and 5 characters are too short a password: Next stays off
        form.usernameOrEmailEditText.setText("abc");
        form.passwordEditText.setText("secret");
        assertFalse(form.nextButton.isEnabled());
        form.usernameOrEmailEditText.setText("erin@example.com");
        form.passwordEditText.setText("12345");
        assertFalse(form.nextButton.isEnabled());
        form.passwordEditText.setText("123456");
        assertTrue(form.nextButton.isEnabled());
        form.nextButton.performClick();
        idleUntil(form::isFinishing, 5000);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // The extra's presence is checked, not its value.
        assertTrue(shadowOf(form).getResultIntent().hasExtra("result_data_is_existing_user"));
        synchronized (server.state()) {
            ServerState.UserRec erin = server.state().userByLogin("erin@example.com");
            assertEquals("Erin Example", erin.name);
            // The prefilled full name is stored on the new server account, and the device is
            // signed in as that account.
            assertEquals(String.valueOf(erin.userid), FlipboardManager.instance.user.uid);
        }

        // the sign-in mode takes a user name and the account's password
        AccountSelectionEmailActivity signIn = Robolectric.buildActivity(AccountSelectionEmailActivity.class,
                new Intent().putExtra("extra_prefill_username_or_email", "bob")).setup().get();
        signIn.passwordEditText.setText("bob-password");
        signIn.nextButton.performClick();
        idleUntil(signIn::isFinishing, 5000);
        assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
        assertEquals("1002", FlipboardManager.instance.user.uid);
    }

    @Test
    public void createAccountWithFieldChecks() throws Exception {
        CreateAccountActivity create = Robolectric.buildActivity(CreateAccountActivity.class,
                new Intent().putExtra("extra_invite", "invite-1")).setup().get();
        // 65 characters, one more than the full-name length this test expects to be rejected.
        String longName = "N".repeat(65);
        // Focus passes through each field in turn and then back to the first, so every field is
        // left once after being filled before the errors are checked.
        create.editFullname.requestFocus();
        create.editFullname.setText(longName);
        create.editEmail.requestFocus();
        create.editEmail.setText("a@b");
        create.editPassword.requestFocus();
        create.editPassword.setText("12345");
        create.editFullname.requestFocus();
        assertEquals(create.getString(R.string.errors_fullname_length), String.valueOf(create.editFullname.getError()));
        assertEquals(create.getString(R.string.errors_email_invalid), String.valueOf(create.editEmail.getError()));
        assertEquals(create.getString(R.string.errors_password_length), String.valueOf(create.editPassword.getError()));
        assertFalse(create.createButton.isEnabled());

        // The name has spaces around it; the server must store it trimmed.
        create.editFullname.setText(" Frank Example ");
        create.editEmail.setText("frank@example.com");
        create.editPassword.setText("frank-password");
        assertTrue(create.createButton.isEnabled());
        create.createButton.performClick();
        idleUntil(create::isFinishing, 5000);
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        // The invite extra passed in comes back unchanged in the result.
        assertEquals("invite-1", shadowOf(create).getResultIntent().getStringExtra("extra_invite"));
        synchronized (server.state()) {
            ServerState.UserRec frank = server.state().userByLogin("frank@example.com");
            assertEquals("Frank Example", frank.name);
            assertEquals("frank-password", frank.password);
        }
    }

    @Test
    public void signOutFromSettings() throws Exception {
        // Signs in directly through Host without going through a sign-in screen.
        Host.login("alice", "alice-password");
        assertEquals("1001", FlipboardManager.instance.user.uid);

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, new Intent()).setup().get();
        idleUntil(() -> false, 5000);
        // The settings screen uses the platform fragment manager, not the support one, so the
        // preference fragment is looked up there.
        FLPreferenceFragment prefs = (FLPreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.generic_fragment_activity_fragment_container);
        Preference signOut = prefs.findPreference("pref_sign_out");
        assertNotNull(signOut);

        // "Cancel" leaves the user signed in
        prefs.onPreferenceTreeClick(prefs.getPreferenceScreen(), signOut);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleUntil(() -> false, 5000);
        assertEquals("1001", FlipboardManager.instance.user.uid);
        assertNull(shadowOf(settings).getNextStartedActivity());

        prefs.onPreferenceTreeClick(prefs.getPreferenceScreen(), signOut);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(settings::isFinishing, 5000);
        assertFalse(FlipboardManager.instance.user.isLoggedIn());
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), restart.getComponent().getClassName());
        // Only the clear-task bit is checked, so other flags are allowed.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void chooserFallsBackToTheEmailForm() throws Exception {
        // The controller is kept so the screen can be paused and resumed after each result.
        ActivityController<AccountSelectionActivity> controller = Robolectric.buildActivity(AccountSelectionActivity.class, new Intent()).setup();
        AccountSelectionActivity chooser = controller.get();
        // the Google hint dismissed: nothing happens
        chooser.onActivityResult(8942, Activity.RESULT_CANCELED, null);
        controller.pause().resume();
        assertNull(shadowOf(chooser).getNextStartedActivity());
        // any other failure: the empty e-mail form
        chooser.onActivityResult(8942, Activity.RESULT_FIRST_USER, null);
        controller.pause().resume();
        Intent form = shadowOf(chooser).getNextStartedActivity();
        assertEquals(AccountSelectionEmailActivity.class.getName(), form.getComponent().getClassName());
        assertNull(form.getStringExtra("extra_prefill_username_or_email"));
        // the form signed the person in: home, in a new task
        shadowOf(chooser).receiveResult(form, Activity.RESULT_OK, new Intent().putExtra("result_data_is_existing_user", true));
        Intent home = shadowOf(chooser).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void authorizeWebLoginFromScannedCode() throws Exception {
        Host.login("alice", "alice-password");
        synchronized (server.state()) {
            // The token is added under the lock before the scanned code refers to it.
            server.state().user(1001).apiTokens.add("web-token-1");
        }
        // a scanner app is installed
        Intent scan = new Intent("com.google.zxing.client.android.SCAN").addCategory(Intent.CATEGORY_DEFAULT);
        ResolveInfo scanner = new ResolveInfo();
        scanner.activityInfo = new ActivityInfo();
        scanner.activityInfo.packageName = "com.google.zxing.client.android";
        scanner.activityInfo.name = "CaptureActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(scan, scanner);

        // Opens the authenticator for the signed-in user; its starting intent is read from the
        // application's shadow.
        ActivityUtil.openAuthToken(RuntimeEnvironment.getApplication(), null, "settings");
        Intent screen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        FlipboardActivity authenticator = (FlipboardActivity) Robolectric.buildActivity(GenericFragmentActivity.class, screen).setup().get();
        authenticator.findViewById(R.id.scan_button).performClick();
        Intent scanning = shadowOf(authenticator).getNextStartedActivity();
        assertEquals("com.google.zxing.client.android.SCAN", scanning.getAction());

        // a code that is no authorize link: error, no request
        shadowOf(authenticator).receiveResult(scanning, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "https://example.com/authorize?token=web-token-1"));
        assertEquals(authenticator.getString(R.string.authorize_invalid_code_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Dismissed, so the isShowing wait below cannot be met by this old dialog.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        shadowOf(authenticator).receiveResult(scanning, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "flipboard://authorize?token=web-token-1"));
        // A code with the app's own authorize scheme is accepted, and a success dialog is expected
        // once the server answers.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing(), 5000);
        assertEquals(authenticator.getString(R.string.authorize_success_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
