/*
 * Checks the parts of FlipboardActivity that other screens build on (result listeners, back
 * listeners, the progress dialog) and the field rules of the create-account screen. Each test
 * builds its activity directly with Robolectric, after startApp has started the server and waited
 * for the user; no test logs in.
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
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;
import flap.server.FlapServer;
import flipboard.app.Host;
import flipboard.app.R;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** The branches of the base screen that the jobs rest on, and the account screen's field rules. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BaseScreensTest {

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
    public void activityResultReachesItsListenerOnce() {
        FlipboardActivity activity = Robolectric.buildActivity(FlipboardActivity.class).setup().get();
        List<Integer> results = new ArrayList<>();
        // The listener packs both codes into one number: 7 * 100 + RESULT_OK (-1) gives 699.
        activity.startActivityForResultWithListener(new Intent(activity, LaunchActivity.class), 7,
                (requestCode, resultCode, data) -> results.add(requestCode * 100 + resultCode));
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Starts made through this method are marked with this extra.
        assertTrue(started.getBooleanExtra("launched_by_flipboard_activity", false));

        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, null);
        shadowOf(activity).receiveResult(started, Activity.RESULT_CANCELED, null);
        // The second result is not delivered, so the listener is dropped after its first call.
        assertEquals(List.of(7 * 100 + Activity.RESULT_OK), results);
    }

    @Test
    public void backGoesToTheNewestListenerFirst() {
        FlipboardActivity activity = Robolectric.buildActivity(FlipboardActivity.class).setup().get();
        List<String> asked = new ArrayList<>();
        // add returns true, so "&& false" records the call and still declines the back press.
        FlipboardActivity.OnBackPressedListener passes = () -> asked.add("passes") && false;
        FlipboardActivity.OnBackPressedListener handles = () -> asked.add("handles");
        activity.addOnBackPressedListener(passes);
        activity.addOnBackPressedListener(handles);

        // The newest listener is asked first and consumes the press, so "passes" is never asked
        // and the activity stays open.
        activity.onBackPressed();
        assertEquals(List.of("handles"), asked);
        assertFalse(activity.isFinishing());

        activity.removeOnBackPressedListener(handles);
        // With only "passes" left, the press goes through to the default handling, which finishes
        // the activity.
        activity.onBackPressed();
        assertEquals(List.of("handles", "passes"), asked);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void progressDialogShownAndDismissed() throws Exception {
        FlipboardActivity activity = Robolectric.buildActivity(FlipboardActivity.class).setup().get();
        activity.newProgressDialogParams().setMessage(R.string.loading).show();
        // The dialog is a fragment tagged "progress" that appears after some idling, so the test
        // waits for it.
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("progress") != null, 5000);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("progress");
        assertNotNull(dialog);
        assertTrue(dialog.getDialog().isShowing());

        activity.dismissProgressDialog();
        idleUntil(() -> false, 5000);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("progress"));

        // a delayed dialog for work that ends quickly never shows
        FlipboardActivity$ProgressDialogParams quick = activity.newProgressDialogParams();
        quick.delayed = true;
        // A delayed dialog is not shown at once; dismissing it before the delay ends must stop it
        // from ever being added.
        quick.show();
        idleUntil(() -> false, 5000);
        activity.dismissProgressDialog();
        // Runs the main looper a second further, so a show still pending after the dismissal would
        // have happened by now.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("progress"));
    }

    @Test
    public void createAccountFieldsRejectBadValues() {
        AccountSelectionEmailActivity screen = Robolectric.buildActivity(AccountSelectionEmailActivity.class,
                new Intent().putExtra("extra_login_only", false)).setup().get();
        TextView next = screen.nextButton;
        screen.usernameOrEmailEditText.setText("not an email");
        screen.fullNameEditText.setText("Dana Reader");
        screen.passwordEditText.setText("secret-password");
        // Next stays off while any field is invalid; here the address is.
        assertFalse(next.isEnabled());
        // the validator's message is the error a person sees
        assertFalse(screen.usernameOrEmailEditText.validate(true));
        assertEquals(screen.getString(R.string.error_invalid_email), String.valueOf(screen.usernameOrEmailEditText.getError()));

        // With all three fields valid, Next turns on. A too-short password or a name of only
        // spaces turns it off again.
        screen.usernameOrEmailEditText.setText("dana@example.com");
        assertTrue(next.isEnabled());
        screen.passwordEditText.setText("short");
        assertFalse(next.isEnabled());
        screen.passwordEditText.setText("secret-password");
        screen.fullNameEditText.setText("   ");
        assertFalse(next.isEnabled());
    }
}
