package flipboard.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;
import flap.server.FlapServer;
import flipboard.activities.LaunchActivity;
import flipboard.activities.SectionActivity;
import flipboard.gui.FLStaticTextView;
import flipboard.gui.section.SectionFragment;
import flipboard.io.NetworkManager;
import flipboard.service.FlipboardManager;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.usage.FlipboardUsageManager;
import flipboard.util.AccountHelper;
import flipboard.util.ActivityUtil;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import okhttp3.Dispatcher;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part, for tests and the start example: the content-server stand-in on 127.0.0.1, and
 * the app's own settings (server_baseurl, adserver_baseurl in "flipboard_settings") pointed at it
 * before the app starts. Test classes that use it run with @LazyApplication(ON), so that the
 * application is created only when the test first starts a screen. Also the steps of an app start
 * the tests share: a new process, Android's network broadcast, the launcher tapped, waiting on the
 * app's threads while idling the main looper, and signing a user in through the app's own login.
 */
public final class Host {

    private Host() {
    }

    /** Starts the server stand-in on a free port and points the not yet started app at it. */
    public static FlapServer startServerAndPointApp() throws IOException {
        FlapServer server = new FlapServer();
        server.start(0);
        Path prefs = RuntimeEnvironment.getTempDirectory().createIfNotExists("flipboard.app-dataDir").resolve("shared_prefs");
        Files.createDirectories(prefs);
        Files.writeString(prefs.resolve("flipboard_settings.xml"),
                "<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n<map>\n"
                        + "    <string name=\"server_baseurl\">" + server.baseUrl() + "</string>\n"
                        + "    <string name=\"adserver_baseurl\">" + server.baseUrl() + "/ads</string>\n"
                        + "</map>\n");
        return server;
    }

    /** A new process (the manager of an earlier test is gone) and the server stand-in it is pointed at. */
    public static FlapServer startApp() throws IOException, InterruptedException {
        endEarlierApp();
        return startServerAndPointApp();
    }

    /** The earlier test's app ends as its process would: its work ends or runs out, then its manager is gone. */
    public static void endEarlierApp() throws InterruptedException {
        FlipboardManager earlier = FlipboardManager.instance;
        if (earlier != null) {
            // its timed and queued work ends with its process, not in the new app
            earlier.timer.cancel();
            earlier.cancelUpdateRequests(earlier.user);
            // its requests in flight end, and so does its usage manager: the events it still holds back
            // go to the earlier server
            Dispatcher requests = NetworkManager.instance.client.dispatcher();
            requests.cancelAll();
            UsageEvent.sharedUsageManager.getEventBus().onCompleted();
            // what its threads still do and post runs out while it is the app, not in the new one
            ThreadPoolExecutor flapRequests = (ThreadPoolExecutor) FlipboardManager.executor;
            Looper background = earlier.handler.getLooper();
            // a changed section saves itself on the background thread 1 s after its last change
            // (Section's debounce); run later, its save would reach the new app's manager
            long sectionsSaved = System.currentTimeMillis() + 1500;
            idleUntil(() -> {
                if (background.getThread().isAlive()) {
                    shadowOf(background).idle();
                }
                return requests.runningCallsCount() + requests.queuedCallsCount() == 0
                        && flapRequests.getActiveCount() + flapRequests.getQueue().size() == 0
                        && System.currentTimeMillis() > sectionsSaved;
            }, 20_000);
            background.quit();
            try {
                Field usageManager = FlipboardUsageManager.class.getDeclaredField("instance");
                usageManager.setAccessible(true);
                usageManager.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        FlipboardManager.instance = null;
    }

    /** Android tells the app about its network, as it does when the app registers for it (sticky). */
    public static void sendConnectivity() {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** The launcher icon tapped: LaunchActivity started as Android starts it. */
    public static LaunchActivity launch() {
        return Robolectric.buildActivity(LaunchActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
    }

    /** Runs the main looper while the app's threads talk to the server, until done or ms have passed. */
    public static boolean idleUntil(BooleanSupplier done, long ms) throws InterruptedException {
        for (long i = 0; i < ms / 50 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return done.getAsBoolean();
    }

    /** Creates the app if not yet, and waits until it has its manager and user. */
    public static void awaitUser() throws InterruptedException {
        RuntimeEnvironment.getApplication();
        idleUntil(() -> FlipboardManager.instance != null && FlipboardManager.instance.user != null, 5000);
    }

    /** Logs in through the manager; returns (message, text) of the first answer. */
    public static Object[] login(String user, String password) throws InterruptedException {
        AtomicReference<Object[]> answer = new AtomicReference<>();
        FlipboardManager.instance.login(user, password, false, (sender, message, arg) -> answer.compareAndSet(null, new Object[]{message, arg}));
        idleUntil(() -> answer.get() != null, 5000);
        return answer.get();
    }

    /** Signs in as the login screens do; returns "signed in" or the failure message. */
    public static String signIn(String user, String password) throws InterruptedException {
        AtomicReference<String> outcome = new AtomicReference<>();
        AccountHelper.loginWithCredentials(user, password, false, new AccountHelper.LoginResultListener() {
            @Override
            public void onLoginSuccess(AccountHelper.SignInMethod method, boolean hasTableOfContents) {
                outcome.set("signed in");
            }

            @Override
            public void onLoginError(String failureMessage) {
                outcome.set("failed: " + failureMessage);
            }
        }, null);
        idleUntil(() -> outcome.get() != null, 200_000);
        return outcome.get();
    }

    /** Each page of the section's flip view, its view built where it wasn't yet. */
    public static List<View> pages(SectionFragment fragment) {
        List<View> pages = new ArrayList<>();
        for (int i = 0; i < fragment.flipViews.getNumberOfPages(); i++) {
            fragment.flipViews.getFlippableViews().get(i).ensureChild();
            pages.add(fragment.flipViews.getChildViewAt(i));
        }
        return pages;
    }

    /** Opens the section as a tile tap does and waits until its first pages are built. */
    public static SectionFragment openSection(String remoteId, String title) throws InterruptedException {
        ActivityUtil.openSectionById(RuntimeEnvironment.getApplication(), remoteId, title, "flipboard", null, "test");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SectionActivity activity = Robolectric.buildActivity(SectionActivity.class, intent).setup().get();
        SectionFragment fragment = (SectionFragment) activity.currentFragment;
        idleUntil(() -> fragment.flipViews != null && fragment.flipViews.getNumberOfPages() > 1, 3000);
        return fragment;
    }

    /** The first view of the type below view, depth first. */
    public static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The visible texts below view, depth first, added to out. */
    public static List<String> texts(View view, List<String> out) {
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

    /** The first text of the newest toast, or null. */
    public static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : firstText(toast.getView());
    }

    /** The first non-empty text below view, depth first, or null. */
    public static String firstText(View view) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = firstText(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }
}
