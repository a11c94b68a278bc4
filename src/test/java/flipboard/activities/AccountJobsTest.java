/*
 * Drives the account screens end to end under Robolectric, against a FlapServer whose record of
 * user 1001 is checked next to the UI. Each test starts from a logged-in alice and builds every
 * screen from the intent that the previous tap queued, read with getNextStartedActivity. A
 * screen's result is handed back with receiveResult, because nothing carries it over between built
 * activities. Server state is read and changed only while holding its monitor. A test that adds an
 * account on the server logs in again, so the client's user carries that account before any screen
 * reads it.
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import flap.server.FlapServer;
import flap.server.ServerState;
import flipboard.app.Host;
import flipboard.app.R;
import flipboard.gui.ContentDrawerListItemAdapter;
import flipboard.gui.ContentDrawerView;
import flipboard.gui.FLStaticTextView;
import flipboard.gui.personal.ServiceListFragment;
import flipboard.gui.personal.SocialNetworksFragment;
import flipboard.model.ConfigService;
import flipboard.model.ContentDrawerListItem;
import flipboard.service.FlipboardManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;

/** The profile, connected services, their lists and the read-later service, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AccountJobsTest {

    /**
     * Set by startApp before each test and stopped by stop after it.
     */
    private FlapServer server;

    @Before
    public void startApp() throws Exception {
        server = Host.startApp();
        // Connectivity is sent before the launch, and the user is awaited before the login, so the
        // login runs against a loaded app.
        Host.sendConnectivity();
        Host.launch();
        Host.awaitUser();
        // Empties the application's queue of started activities, so the launch's starts are not
        // mistaken for starts the tests cause.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        // Every server-side check below reads user 1001 as the account this login reaches.
        Host.login("alice", "alice-password");
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Adds the account on the server only; serviceUserid joins service and name, so facebook and
     * "Alice F" give "facebook-Alice F". Callers log in again afterwards, so the client's user
     * picks it up.
     */
    private void connect(String service, String name) {
        // Every access to the server state in these tests holds this monitor, so the list is never
        // read or changed halfway.
        synchronized (server.state()) {
            ServerState.ServiceAccount account = new ServerState.ServiceAccount();
            account.service = service;
            account.serviceUserid = service + "-" + name;
            account.screenname = name;
            account.name = name;
            server.state().user(1001).services.add(account);
        }
    }

    /**
     * True when user 1001 has any account for the service, whatever its name; tests poll it to
     * wait until a connect or sign-out reaches the server.
     */
    private boolean connected(String service) {
        synchronized (server.state()) {
            return server.state().user(1001).services.stream().anyMatch(a -> a.service.equals(service));
        }
    }

    /** The native sign-in form of a service, filled in and sent. */
    private ServiceLoginActivity signInWithForm(Intent intent, String username, String password) {
        // setup() brings the screen to resumed before the fields are filled. The method returns
        // without waiting, so callers idle until the screen finishes.
        ServiceLoginActivity login = Robolectric.buildActivity(ServiceLoginActivity.class, intent).setup().get();
        Button submit = (Button) login.findViewById(R.id.submit);
        ((TextView) login.findViewById(R.id.username)).setText(username);
        ((TextView) login.findViewById(R.id.password)).setText(password);
        // Both fields are filled by now, which is what enables submit; connectServiceWithItsForm
        // shows it stays off without a password.
        submit.performClick();
        return login;
    }

    @Test
    public void editProfileFromSettings() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, new Intent()).setup().get();
        // The condition never holds, so this idles for the whole 2000 ms, letting the settings
        // screen finish its setup.
        idleUntil(() -> false, 2000);
        FLPreferenceFragment prefs = (FLPreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.generic_fragment_activity_fragment_container);
        // Acts as a tap on the edit-profile entry; the screen it starts is read from the settings
        // activity's queue next.
        prefs.onPreferenceTreeClick(prefs.getPreferenceScreen(), prefs.findPreference("pref_edit_profile"));
        Intent edit = shadowOf(settings).getNextStartedActivity();
        UpdateAccountActivity update = Robolectric.buildActivity(UpdateAccountActivity.class, edit).setup().get();

        // "john.doe" has a dot, 16 characters are too many: helper text says so, Done stays off
        update.usernameEditText.setText("john.doe");
        assertEquals(update.getString(R.string.invalid_username), String.valueOf(update.usernameEditText.getHelperText()));
        assertFalse(update.actionBarButton.isEnabled());
        update.usernameEditText.setText("abcdefghijklmnop");
        assertEquals(update.getString(R.string.display_name_too_long), String.valueOf(update.usernameEditText.getHelperText()));
        assertFalse(update.actionBarButton.isEnabled());

        // a new picture from the camera: the camera app is asked for it
        update.findViewById(R.id.avatar).performClick();
        // The avatar tap opens a chooser dialog; its first item is the camera, which must start an
        // IMAGE_CAPTURE intent carrying an output location.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 2000);
        android.app.AlertDialog source = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(source).clickOnItem(0);
        Intent camera = shadowOf(update).getNextStartedActivity();
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
        assertNotNull(camera.getParcelableExtra("output"));

        // the answer for an earlier name, arriving after the next edit, leaves Done off until the new name is checked
        synchronized (server.state()) {
            // Both edits are made while holding the server state's monitor, so any answer that
            // needs the state waits until alice_new has been typed.
            update.usernameEditText.setText("alice_old");
            idleUntil(() -> false, 1000);
            update.usernameEditText.setText("alice_new");
        }
        // Gives the late answer for alice_old 200 ms to turn Done on; the assert shows it did not.
        idleUntil(update.actionBarButton::isEnabled, 200);
        assertFalse(update.actionBarButton.isEnabled());

        // Typing alice_new again starts a check; the test waits up to 10 s for its
        // username_available helper text before expecting Done to be on.
        update.usernameEditText.setText("alice_new");
        String available = update.getString(R.string.username_available);
        idleUntil(() -> available.equals(String.valueOf(update.usernameEditText.getHelperText())), 10000);
        assertEquals(available, String.valueOf(update.usernameEditText.getHelperText()));
        assertTrue(update.actionBarButton.isEnabled());
        update.nameEditText.setText("Alice Example");
        // Done sends both the new username and the name. The screen finishes with RESULT_OK, and
        // only then are both read back from the server.
        update.actionBarButton.performClick();
        idleUntil(update::isFinishing, 5000);
        assertEquals(Activity.RESULT_OK, shadowOf(update).getResultCode());
        synchronized (server.state()) {
            assertEquals("alice_new", server.state().user(1001).username);
            assertEquals("Alice Example", server.state().user(1001).name);
        }
    }

    @Test
    public void connectServiceWithItsForm() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceLoginActivity.class)
                .putExtra("service", "facebook").putExtra("viewSectionAfterSuccess", false);
        // A facebook sign-in form with viewSectionAfterSuccess set to false.
        ServiceLoginActivity login = Robolectric.buildActivity(ServiceLoginActivity.class, intent).setup().get();
        Button submit = (Button) login.findViewById(R.id.submit);
        // no password: nothing to send
        ((TextView) login.findViewById(R.id.username)).setText("alice.fb");
        assertFalse(submit.isEnabled());
        ((TextView) login.findViewById(R.id.password)).setText("fb-password");
        assertTrue(submit.isEnabled());
        submit.performClick();
        // Waits up to 5 s for the login to end the screen, then checks both the server's account
        // list and the client's user.
        idleUntil(login::isFinishing, 5000);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(connected("facebook"));
        // The typed username comes back as the client-side account's screenname, so the login
        // result reached FlipboardManager's user too.
        assertEquals("alice.fb", FlipboardManager.instance.user.getAccountForService("facebook").userInfo.screenname);
    }

    @Test
    public void accountsListServiceListsAndSignOut() throws Exception {
        connect("facebook", "Alice F");
        Host.login("alice", "alice-password");
        Intent accountsIntent = GenericFragmentActivity.createIntent(RuntimeEnvironment.getApplication(), "Accounts", 2, "pagebox");
        GenericFragmentActivity accounts = Robolectric.buildActivity(GenericFragmentActivity.class, accountsIntent).setup().get();
        SocialNetworksFragment networks = (SocialNetworksFragment) accounts.getSupportFragmentManager().findFragmentByTag("generic_fragment_type");
        ListView list = (ListView) networks.getView();
        ContentDrawerListItemAdapter adapter = (ContentDrawerListItemAdapter) list.getAdapter();
        // The list fills asynchronously; rows are searched only once at least one is there.
        idleUntil(() -> adapter.getCount() > 0, 5000);
        int facebook = -1;
        // Keeps the last row that is a ConfigService with id facebook; rows of any other kind are
        // passed over.
        for (int i = 0; i < adapter.getCount(); i++) {
            ContentDrawerListItem item = adapter.getListItem(i);
            if (item instanceof ConfigService && "facebook".equals(((ConfigService) item).id)) {
                facebook = i;
            }
        }
        // A connected service's row shows the account's name, here the one connect gave.
        assertEquals("Alice F", ((ConfigService) adapter.getListItem(facebook)).description);
        // Tapping the row queues ServiceListActivity, which the test builds from that intent.
        list.performItemClick(null, facebook, facebook);
        Intent listsIntent = shadowOf(accounts).getNextStartedActivity();
        assertEquals(ServiceListActivity.class.getName(), listsIntent.getComponent().getClassName());

        ServiceListActivity lists = Robolectric.buildActivity(ServiceListActivity.class, listsIntent).setup().get();
        ServiceListFragment fragment = (ServiceListFragment) lists.getSupportFragmentManager().findFragmentByTag("SERVICE_LIST");
        ContentDrawerView drawer = (ContentDrawerView) fragment.getView();
        idleUntil(() -> drawer.listAdapter.getCount() > 0, 5000);
        // The first entry of the service's list is titled with the account name.
        assertEquals("Alice F", drawer.listAdapter.getListItem(0).getTitle());

        // while a relogin is on its way, sign-out does nothing
        FlipboardManager.instance.reloginDialogShowing = true;
        // With reloginDialogShowing set, signOut adds no "sign_out" fragment.
        // executePendingTransactions makes sure one would already be committed if it had.
        fragment.signOut();
        lists.getSupportFragmentManager().executePendingTransactions();
        assertNull(lists.getSupportFragmentManager().findFragmentByTag("sign_out"));
        // The flag lives on the shared FlipboardManager, so it is cleared before the real sign-out
        // below.
        FlipboardManager.instance.reloginDialogShowing = false;

        fragment.signOut();
        idleUntil(() -> false, 200);
        // Confirming the dialog removes facebook on the server and finishes the list screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> !connected("facebook"), 5000);
        assertFalse(connected("facebook"));
        assertTrue(lists.isFinishing());
    }

    @Test
    public void readLaterKeepsOneAccount() throws Exception {
        connect("savelater", "alice-saves");
        Host.login("alice", "alice-password");
        // The second login has given the client the savelater account before the read-later screen
        // reads it.
        assertNotNull(FlipboardManager.instance.user.getAccountForService("savelater"));
        // as an item's "read later" asks for a service
        ReadLaterActivity readLater = Robolectric.buildActivity(ReadLaterActivity.class,
                new Intent().putExtra("finishOnSuccessfulLogin", true)).setup().get();
        ListView list = (ListView) readLater.findViewById(R.id.mute_list);
        // The first row of the service list starts the login for "readlater".
        list.performItemClick(null, 0, 0);
        Intent loginIntent = shadowOf(readLater).getNextStartedActivity();
        assertEquals("readlater", loginIntent.getStringExtra("service"));
        ServiceLoginActivity login = signInWithForm(loginIntent, "alice-reads", "secret");
        idleUntil(login::isFinishing, 5000);
        // Hands the login's result back to the read-later screen. Started with
        // finishOnSuccessfulLogin, it then finishes with RESULT_OK.
        shadowOf(readLater).receiveResult(loginIntent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertTrue(readLater.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(readLater).getResultCode());
        // the other read-later account goes
        idleUntil(() -> !connected("savelater"), 5000);
        assertTrue(connected("readlater"));
        assertFalse(connected("savelater"));

        // the connected service taps through to its sign-out screen, which signs it out
        ReadLaterActivity again = Robolectric.buildActivity(ReadLaterActivity.class, new Intent()).setup().get();
        ((ListView) again.findViewById(R.id.mute_list)).performItemClick(null, 0, 0);
        // Now that readlater is connected, the same first row leads to the sign-out screen instead
        // of a login.
        Intent signOutIntent = shadowOf(again).getNextStartedActivity();
        ReadLaterSignOutActivity signOut = Robolectric.buildActivity(ReadLaterSignOutActivity.class, signOutIntent).setup().get();
        assertEquals(signOutIntent.getStringExtra("account_name"), String.valueOf(signOut.getToolbar().getTitle()));
        assertEquals("alice-reads", String.valueOf(((FLStaticTextView) signOut.findViewById(R.id.username)).getText()));
        // The first Button in the content view is the sign-out one; its confirm dialog is answered
        // next.
        Host.find(signOut.findViewById(android.R.id.content), Button.class).performClick();
        idleUntil(() -> false, 200);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> !connected("readlater"), 5000);
        assertFalse(connected("readlater"));
        // After the sign-out the screen ends with result code 10.
        assertEquals(10, shadowOf(signOut).getResultCode());
    }
}
