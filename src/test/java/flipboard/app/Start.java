package flipboard.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import flap.server.FlapServer;
import flipboard.activities.FirstLaunchCoverActivity;
import flipboard.activities.LaunchActivity;
import flipboard.activities.MainActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The start example (README: mvn test -Dtest=Start), not part of the plain test run. Robolectric
 * is the app's host: this starts the content server stand-in, points the app's setting at it,
 * starts the launcher activity as Android would, follows each activity the app starts, and for
 * each screen prints its class and view tree and saves a PNG under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        FlapServer server = Host.startApp();
        try {
            Host.sendConnectivity();
            assertEquals(FirstLaunchCoverActivity.class, startFromLauncher());
        } finally {
            server.stop();
        }
    }

    /** With a user signed in beforehand through the app's own login, the start reaches home. */
    @Test
    public void startSignedIn() throws Exception {
        FlapServer server = Host.startApp();
        try {
            Host.sendConnectivity();
            assertEquals("signed in", Host.signIn("alice@example.com", "alice-password"));
            assertEquals(MainActivity.class, startFromLauncher());
        } finally {
            server.stop();
        }
    }

    /** Starts the launcher activity as Android would and follows the screens; returns the last. */
    private static Class<? extends Activity> startFromLauncher() throws Exception {
        // Frames come only as the clock moves (settle), else the cover's endless pan keeps idle() busy.
        ShadowChoreographer.setPaused(true);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity activity = show(LaunchActivity.class, launch);
        for (int screens = 0; screens < 6; screens++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                break;
            }
            activity = show(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        }
        return activity.getClass();
    }

    private static Activity show(Class<? extends Activity> type, Intent intent) throws Exception {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        settle();
        Activity activity = controller.get();
        View decor = activity.getWindow().getDecorView();
        System.out.println("== " + type.getName());
        print(decor, "  ");
        if (decor.getWidth() > 0 && decor.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File dir = new File("target/screens");
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(new File(dir, type.getSimpleName() + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        return activity;
    }

    /** Lets the app's background work and what it posts to the main thread run for a while. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() > 0 && view.getResources() != null ? " #" + safeName(view) : "";
        System.out.println(indent + view.getClass().getSimpleName() + id);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    private static String safeName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return Integer.toString(view.getId());
        }
    }
}
