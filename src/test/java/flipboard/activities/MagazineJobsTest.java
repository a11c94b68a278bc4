package flipboard.activities;

import static flipboard.app.Host.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import flap.server.FlapServer;
import flap.server.ServerState;
import flipboard.app.Host;
import android.app.AlertDialog;
import android.content.DialogInterface;
import flipboard.gui.dialog.EditTextDialogFragment;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.util.ActivityUtil;
import org.robolectric.RuntimeEnvironment;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** J44–J46, J64: magazines of a signed-in user, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MagazineJobsTest {

    private FlapServer server;

    @Before
    public void signIn() throws Exception {
        server = Host.startApp();
        Host.launch();
        Host.sendConnectivity();
        Host.awaitUser();
        Object[] result = Host.login("alice", "alice-password");
        assertEquals("SUCCEEDED null", result[0] + " " + result[1]);
        assertEquals("1001", FlipboardManager.instance.user.uid);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void createMagazine() throws Exception {
        // as ActivityUtil.openCreateMagazine starts it
        CreateMagazineActivity create = Robolectric.buildActivity(CreateMagazineActivity.class, new Intent()
                .putExtra("navFrom", "test").putExtra("in_education_flow", false)).setup().get();
        // no title yet: Next stays off
        assertFalse(create.nextButton.isEnabled());

        create.editTitle.setText(" Night Trains ");
        create.editDescription.setText("Sleepers across Europe");
        create.nextButton.performClick();
        idleUntil(() -> create.isPublishedDone, 5000);
        assertTrue(create.isPublishedDone);
        ServerState.MagazineRec made;
        synchronized (server.state()) {
            made = server.state().magazines.get(server.state().magazines.size() - 1);
            assertEquals("Night Trains", made.title);
            assertEquals("Sleepers across Europe", made.description);
            assertEquals(1001, made.owner);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        assertEquals(made.remoteid(), shadowOf(create).getResultIntent().getStringExtra("extra_created_magazine_id"));
        assertNotNull(FlipboardManager.instance.user.getMagazineByRemoteId(made.remoteid()));
    }

    @Test
    public void editAndDeleteMagazine() throws Exception {
        User user = FlipboardManager.instance.user;
        idleUntil(() -> user.getMagazineByRemoteId("flipboard/magazine/2") != null, 5000);
        // the user opens her magazine; its feed tells the section which magazine it is
        ActivityUtil.openMagazine(RuntimeEnvironment.getApplication(), user.getMagazineByRemoteId("flipboard/magazine/2"), "profile");
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SectionActivity sectionScreen = Robolectric.buildActivity(SectionActivity.class, open).create().get();
        Section section = user.findSection("flipboard/magazine/2");
        section.fetch(true);
        idleUntil(() -> section.tocSection.magazineTarget != null, 5000);

        // section menu "preferences"
        Intent intent = MagazinePreferencesActivity.createIntent(section, sectionScreen);
        MagazinePreferencesActivity prefs = Robolectric.buildActivity(MagazinePreferencesActivity.class, intent).setup().get();
        MagazinePreferencesActivity$MagazinePreferencesFragment fragment = prefs.magazineFragment;
        assertEquals("Weekend Trips", fragment.titlePreference.getSummary());

        // a blank title keeps the dialog open and the old title
        fragment.onPreferenceTreeClick(null, fragment.titlePreference);
        idleUntil(() -> false, 5000);
        EditTextDialogFragment dialog = (EditTextDialogFragment) prefs.getSupportFragmentManager().findFragmentByTag("edit_dialog");
        dialog.editText.setText("   ");
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> false, 5000);
        assertTrue(dialog.getDialog().isShowing());
        assertEquals("Weekend Trips", fragment.titlePreference.getSummary());
        dialog.editText.setText("Long Weekends ");
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> false, 5000);
        assertFalse(dialog.isAdded());

        prefs.saveButton.performClick();
        idleUntil(() -> titleOnServer(2).equals("Long Weekends"), 5000);
        assertEquals("Long Weekends", titleOnServer(2));
        assertEquals(0, shadowOf(prefs).getResultCode());

        // delete, confirmed
        fragment.onPreferenceTreeClick(null, fragment.findPreference("pref_key_members_delete"));
        idleUntil(() -> false, 5000);
        FLAlertDialogFragment confirm = (FLAlertDialogFragment) prefs.getSupportFragmentManager().findFragmentByTag("delete_magazine_dialog");
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleUntil(() -> titleOnServer(2).isEmpty(), 5000);
        assertEquals("", titleOnServer(2));
        assertEquals(1, shadowOf(prefs).getResultCode());
        assertTrue(prefs.isFinishing());
    }

    private String titleOnServer(int magazineId) {
        synchronized (server.state()) {
            ServerState.MagazineRec magazine = server.state().magazine(magazineId);
            return magazine == null ? "" : magazine.title;
        }
    }
}
