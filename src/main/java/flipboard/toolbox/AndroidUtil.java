package flipboard.toolbox;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.Pair;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.zip.ZipFile;

/**
 * Static Android helpers: screen metrics, the main thread, views, intents and files.
 */
public final class AndroidUtil {
    private static final String TAG = "AndroidUtil";

    /** Turns failed main-thread assertions into exceptions instead of log warnings. */
    public static boolean debugEnabled;

    /** Metrics of the whole display; kept current by the system on configuration changes. */
    public static final DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AndroidUtil() {
    }

    // Threads

    private static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void assertOnMainThread(String where) {
        if (!isMainThread()) {
            String message = where + " must run on the main thread, not on " + Thread.currentThread().getName();
            if (debugEnabled) {
                throw new IllegalStateException(message);
            }
            Log.w(TAG, message);
        }
    }

    /**
     * Runs the task at once when called on the main thread, otherwise posts it there.
     */
    public static void runOnMainThread(Runnable task) {
        if (isMainThread()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    public static void postOnMainThread(int delayMillis, Runnable task) {
        mainHandler.postDelayed(task, delayMillis);
    }

    /**
     * Marks work that must not run on the main thread (disk access): throws when called there.
     */
    public static void trace(String section) {
        if (isMainThread()) {
            throw new IllegalStateException(section + " called on the main thread");
        }
    }

    // Screen metrics

    public static int getScreenWidth() {
        return displayMetrics.widthPixels;
    }

    public static int getScreenHeight() {
        return displayMetrics.heightPixels;
    }

    public static float getScreenWidthDp() {
        return displayMetrics.widthPixels / displayMetrics.density;
    }

    public static float getScreenHeightDp() {
        return displayMetrics.heightPixels / displayMetrics.density;
    }

    /**
     * Full size of the display, system bars included.
     */
    public static int getDisplayWidth(Context context) {
        return getRealDisplaySize(context).x;
    }

    public static int getDisplayHeight(Context context) {
        return getRealDisplaySize(context).y;
    }

    private static Point getRealDisplaySize(Context context) {
        Point size = new Point();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getRealSize(size);
        return size;
    }

    /**
     * Screen height less the status bar.
     */
    public static int getUsableHeight(Context context) {
        return getScreenHeight() - getStatusBarHeight(context);
    }

    public static int getStatusBarHeight(Context context) {
        return getSystemDimension(context, "status_bar_height");
    }

    /**
     * Height of the navigation bar in the given Configuration orientation; 0 on devices without one.
     */
    public static int getNavigationBarHeight(Context context, int orientation) {
        return getSystemDimension(context, orientation == Configuration.ORIENTATION_LANDSCAPE
                ? "navigation_bar_height_landscape" : "navigation_bar_height");
    }

    private static int getSystemDimension(Context context, String name) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static boolean isTablet() {
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * The orientation the screen has now, as an ActivityInfo.SCREEN_ORIENTATION_* value that
     * setRequestedOrientation accepts.
     */
    public static int getCurrentOrientation(Activity activity) {
        int orientation = activity.getResources().getConfiguration().orientation;
        return orientation == Configuration.ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    /**
     * Density-independent pixels to pixels, rounded.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    // Views

    public static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Nearest ancestor of the view that is of the given type, or null.
     */
    public static <T> T findParentOfType(View view, Class<T> type) {
        ViewParent parent = view.getParent();
        while (parent != null) {
            if (type.isInstance(parent)) {
                return type.cast(parent);
            }
            parent = parent.getParent();
        }
        return null;
    }

    /**
     * Location of the view's top left corner relative to the ancestor, stored in location (a new
     * array when it is null) and returned.
     */
    public static int[] getRelativeLocation(View view, View ancestor, int[] location) {
        if (location == null) {
            location = new int[2];
        }
        int[] viewLocation = new int[2];
        int[] ancestorLocation = new int[2];
        view.getLocationInWindow(viewLocation);
        ancestor.getLocationInWindow(ancestorLocation);
        location[0] = viewLocation[0] - ancestorLocation[0];
        location[1] = viewLocation[1] - ancestorLocation[1];
        return location;
    }

    public static Rect getRelativeRect(View view, View ancestor) {
        int[] location = getRelativeLocation(view, ancestor, null);
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }

    /**
     * Location of the view in its window.
     */
    public static int[] getViewLocation(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return location;
    }

    /**
     * The view's ancestors up to, not including, the given root.
     */
    public static List<View> getViewsInHierarchy(View view, View root) {
        List<View> views = new ArrayList<>();
        ViewParent parent = view.getParent();
        while (parent instanceof View && parent != root) {
            views.add((View) parent);
            parent = parent.getParent();
        }
        return views;
    }

    /**
     * Sets clipChildren and clipToPadding on every ancestor of the view up to and including root.
     */
    public static void setClipChildrenInHierarchy(View view, View root, boolean clip) {
        ViewParent parent = view.getParent();
        while (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            group.setClipChildren(clip);
            group.setClipToPadding(clip);
            if (group == root) {
                break;
            }
            parent = group.getParent();
        }
    }

    /**
     * Puts newView where oldView is in oldView's parent, with oldView's layout params when
     * keepLayoutParams is set.
     */
    public static void replaceView(View newView, View oldView, boolean keepLayoutParams) {
        ViewGroup parent = (ViewGroup) oldView.getParent();
        if (parent == null) {
            return;
        }
        int index = parent.indexOfChild(oldView);
        ViewGroup.LayoutParams params = keepLayoutParams ? oldView.getLayoutParams() : newView.getLayoutParams();
        parent.removeView(oldView);
        if (newView.getParent() instanceof ViewGroup) {
            ((ViewGroup) newView.getParent()).removeView(newView);
        }
        if (params != null) {
            parent.addView(newView, index, params);
        } else {
            parent.addView(newView, index);
        }
    }

    /**
     * True when the view is shown and some of it is on screen.
     */
    public static boolean isVisible(View view) {
        return view != null && view.isShown() && view.getGlobalVisibleRect(new Rect());
    }

    public static boolean isEventInRect(MotionEvent event, Rect rect) {
        return rect.contains((int) event.getX(), (int) event.getY());
    }

    /**
     * True when the event, in the coordinates of the view's parent, falls on the view.
     */
    public static boolean isEventInView(MotionEvent event, View view) {
        Rect rect = new Rect();
        view.getHitRect(rect);
        return isEventInRect(event, rect);
    }

    /** Null-safe. */
    public static void setVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Shows the text, or hides the view when the text is empty.
     */
    public static void setTextOrHide(TextView view, CharSequence text) {
        if (text == null || text.length() == 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void setBackground(View view, Drawable background) {
        view.setBackground(background);
    }

    public static void setLayerType(View view, int layerType) {
        if (view.getLayerType() != layerType) {
            view.setLayerType(layerType, null);
        }
    }

    /**
     * Tints the image of an ImageView, or of every ImageView inside a view group.
     */
    public static void setTint(View view, int color) {
        if (view instanceof ImageView) {
            ((ImageView) view).setColorFilter(color, PorterDuff.Mode.SRC_IN);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setTint(group.getChildAt(i), color);
            }
        }
    }

    public static void configurePaint(Paint paint) {
        paint.setAntiAlias(true);
        paint.setSubpixelText(true);
    }

    /**
     * Shakes the view sideways, as for a rejected input.
     */
    public static Animator createShakeAnimation(View view) {
        float distance = dpToPx(view.getContext(), 8);
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0, distance, -distance, distance, -distance, distance / 2, -distance / 2, 0);
        animator.setDuration(400);
        return animator;
    }

    /**
     * Mixes the two colours half and half, channel by channel.
     */
    public static int blendColors(int color1, int color2) {
        return Color.argb((Color.alpha(color1) + Color.alpha(color2)) / 2,
                (Color.red(color1) + Color.red(color2)) / 2,
                (Color.green(color1) + Color.green(color2)) / 2,
                (Color.blue(color1) + Color.blue(color2)) / 2);
    }

    public static void hideSoftKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    // Intents and other apps

    public static boolean canHandleIntent(Context context, Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Package names of the apps the user installed (system apps left out).
     */
    public static List<String> getInstalledApps(Context context) {
        List<String> packages = new ArrayList<>();
        for (ApplicationInfo info : context.getPackageManager().getInstalledApplications(0)) {
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                packages.add(info.packageName);
            }
        }
        return packages;
    }

    public static void shareText(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(intent, null);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    public static void copyToClipboard(Context context, CharSequence text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    /**
     * True when the system restricts this app's background work (API 28+).
     */
    public static boolean isBackgroundRestricted(Context context) {
        if (Build.VERSION.SDK_INT < 28) {
            return false;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return activityManager != null && activityManager.isBackgroundRestricted();
    }

    /**
     * The platform's default user agent, with characters outside printable ASCII removed; second
     * is true when some had to be removed. first is null when there is no default agent.
     */
    public static Pair<String, Boolean> getDefaultUserAgent(Context context) {
        String agent;
        try {
            agent = WebSettings.getDefaultUserAgent(context);
        } catch (Throwable t) {
            agent = System.getProperty("http.agent");
        }
        if (agent == null) {
            return new Pair<>(null, false);
        }
        StringBuilder clean = new StringBuilder(agent.length());
        for (int i = 0; i < agent.length(); i++) {
            char c = agent.charAt(i);
            if (c >= ' ' && c <= '~') {
                clean.append(c);
            }
        }
        return new Pair<>(clean.toString(), clean.length() != agent.length());
    }

    /**
     * Build time of the installed package ("yyyy-MM-dd HH:mm, Z", from its classes.dex entry), or
     * "unknown".
     */
    public static String getBuildTime(Context context) {
        try {
            ZipFile zip = new ZipFile(context.getApplicationInfo().sourceDir);
            try {
                long time = zip.getEntry("classes.dex").getTime();
                return new SimpleDateFormat("yyyy-MM-dd HH:mm, Z", Locale.US).format(new Date(time));
            } finally {
                zip.close();
            }
        } catch (Exception e) {
            return "unknown";
        }
    }

    // Text

    /**
     * The web URLs in the text that are at least minLength characters long, in order.
     */
    public static Set<String> findUrls(String text, int minLength) {
        Set<String> urls = new LinkedHashSet<>();
        if (text != null) {
            Matcher matcher = Patterns.WEB_URL.matcher(text);
            while (matcher.find()) {
                String url = matcher.group();
                if (url.length() >= minLength) {
                    urls.add(url);
                }
            }
        }
        return urls;
    }

    /**
     * Joins the parts, leaving out nulls.
     */
    public static String concat(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            if (part != null) {
                builder.append(part);
            }
        }
        return builder.toString();
    }

    // Files

    /**
     * A file of the given name in a sub-directory of the app's cache directory, which is created
     * when missing; null when it cannot be.
     */
    public static File createCacheFile(Context context, String directory, String name) {
        File dir = new File(context.getCacheDir(), directory);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        return new File(dir, name);
    }

    /**
     * The app's old storage directory on "external" or "internal" storage; null for any other
     * location or when external storage is missing.
     */
    public static File getStorageDir(Context context, String location) {
        if ("external".equals(location)) {
            return context.getExternalFilesDir("storage");
        } else if ("internal".equals(location)) {
            return context.getDir("storage", Context.MODE_PRIVATE);
        }
        return null;
    }

    /**
     * Disk space taken by the file or directory tree, counting whole 4 KiB blocks per file.
     */
    public static long getSizeOnDisk(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isDirectory()) {
            long size = 0;
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    size += getSizeOnDisk(child);
                }
            }
            return size;
        }
        long block = 4096;
        return (file.length() + block - 1) / block * block;
    }
}
