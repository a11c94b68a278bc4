package flipboard.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v4.text.TextUtilsCompat;
import android.support.v4.view.ViewCompat;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.bugsnag.android.Bugsnag;
import com.bugsnag.android.MetaData;
import com.bugsnag.android.Severity;

import flipboard.activities.AccountSelectionActivity;
import flipboard.activities.DetailActivity;
import flipboard.activities.FlipboardActivity;
import flipboard.activities.ItemOptionsSheet;
import flipboard.activities.ServiceLoginActivity;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLChameleonImageView;
import flipboard.gui.FLPopoverWindow;
import flipboard.gui.HomeFeedTuningMenu;
import flipboard.io.NetworkManager;
import flipboard.io.SectionDataCache;
import flipboard.model.ConfigService;
import flipboard.model.FeedItem;
import flipboard.model.Magazine;
import flipboard.model.UserState;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.toolbox.AndroidUtil;
import flipboard.toolbox.JavaUtil;
import flipboard.toolbox.usage.UsageEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Static helpers shared by the screens: thread checks and error reports, opening links, files,
 * caches, item menus and the styling of action buttons.
 */
public final class FlipboardUtil {
    public static final Log log = Log.getLogger("flipboardutil");

    private static volatile boolean checkedForUpgrade;

    private FlipboardUtil() {
    }

    //-------------------------------------------------------------------------
    // threads and errors
    //-------------------------------------------------------------------------

    /**
     * Complains when not called on the main thread; where names the caller.
     */
    public static void assertOnMainThread(String where) {
        AndroidUtil.assertOnMainThread(where);
    }

    /**
     * Logs the error and sends it to the crash reporter with its severity; extra, when given, goes
     * along as detail.
     */
    public static void reportError(Throwable error, FlipboardUtil$ErrorSeverity severity, String extra) {
        log.error("%s: %-E", severity, error);
        if (extra != null) {
            log.error("detail: %s", extra);
        }
        MetaData metaData = new MetaData();
        if (extra != null) {
            metaData.addToTab("details", "extra", extra);
        }
        Severity bugsnagSeverity;
        switch (severity) {
            case ERROR:
                bugsnagSeverity = Severity.ERROR;
                break;
            case WARNING:
                bugsnagSeverity = Severity.WARNING;
                break;
            default:
                bugsnagSeverity = Severity.INFO;
                break;
        }
        try {
            Bugsnag.notify(error, bugsnagSeverity, metaData);
        } catch (IllegalStateException e) {
            // The reporter was not started; the log line above is all there is.
            log.debug("%-E", e);
        }
    }

    /**
     * Leaves a named mark in the debug log and in the crash reporter's trail.
     */
    public static void logEvent(String event) {
        log.debug("event: %s", event);
        try {
            Bugsnag.leaveBreadcrumb(event);
        } catch (IllegalStateException e) {
            log.debug("%-E", e);
        }
    }

    //-------------------------------------------------------------------------
    // device and state
    //-------------------------------------------------------------------------

    /**
     * Whether the current locale is written right to left.
     */
    public static boolean isRtl() {
        return TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }

    /**
     * The user paused the network, so nothing optional is loaded.
     */
    public static boolean isOfflineMode() {
        return FlipboardManager.instance.networkPaused;
    }

    /**
     * The upgrade check runs at most once per process.
     */
    public static boolean hasCheckedForUpgrade() {
        return checkedForUpgrade;
    }

    public static void markUpgradeChecked() {
        checkedForUpgrade = true;
    }

    //-------------------------------------------------------------------------
    // links
    //-------------------------------------------------------------------------

    public static void openUrl(Context context, String url) {
        openUrl(context, url, null);
    }

    /**
     * Shows the page in the app's own web view, in the given section when sectionId is set.
     */
    public static void openUrl(Context context, String url, String sectionId) {
        Intent intent = new Intent(context, DetailActivity.class);
        intent.putExtra("detail_open_url", url);
        if (sectionId != null) {
            intent.putExtra("sid", sectionId);
        }
        if (AndroidUtil.findActivity(context) == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Drops the fragment and the utm_ tracking parameters; "http://a/b?utm_source=x&id=1#top"
     * becomes "http://a/b?id=1".
     */
    public static String cleanUrl(String url) {
        if (url == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon().clearQuery().fragment(null);
        for (String name : uri.getQueryParameterNames()) {
            if (!name.startsWith("utm_")) {
                for (String value : uri.getQueryParameters(name)) {
                    builder.appendQueryParameter(name, value);
                }
            }
        }
        return builder.build().toString();
    }

    /**
     * Target of the magazine the item is shown in, or null when the section is no magazine.
     */
    public static String getMagazineTarget(Section section, FeedItem item) {
        return section != null && section.tocSection != null ? section.tocSection.magazineTarget : null;
    }

    /**
     * Signs in to the service: the account screens for "flipboard", the service's login page for
     * the others. Without a context the application starts it in a new task.
     */
    public static void startServiceLogin(Context context, String navFrom, String service, boolean loginOnly) {
        Context starter = context != null ? context : FlipboardApplication.instance;
        Intent intent;
        if ("flipboard".equals(service)) {
            intent = new Intent(starter, AccountSelectionActivity.class);
            intent.putExtra("extra_login_only", loginOnly);
        } else {
            intent = new Intent(starter, ServiceLoginActivity.class);
            intent.putExtra("service", service);
        }
        if (navFrom != null) {
            intent.putExtra("extra_usage_login_opened_from", navFrom);
        }
        if (AndroidUtil.findActivity(starter) == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        starter.startActivity(intent);
    }

    /**
     * Selects or clears the service as a default share target of flips: in the user's state,
     * which sets the flip sheet's toggles, and in the preferences under "share_to_<service>".
     */
    public static void setServiceState(UserState state, SharedPreferences prefs, String service, boolean selected) {
        if (state != null) {
            UserState.Data data = state.state != null ? state.state.data : null;
            if (data != null) {
                if (data.selectedShareServices == null) {
                    data.selectedShareServices = new ArrayList<>();
                }
                data.selectedShareServices.remove(service);
                if (selected) {
                    data.selectedShareServices.add(service);
                }
            }
        }
        prefs.edit().putBoolean("share_to_" + service, selected).apply();
    }

    //-------------------------------------------------------------------------
    // files, downloads and caches
    //-------------------------------------------------------------------------

    /**
     * The file path behind a content or file uri, or the uri itself for web addresses; null when
     * it has none.
     */
    public static String getPathFromUri(Uri uri, Context context) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if ("http".equals(scheme) || "https".equals(scheme)) {
            return uri.toString();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    return column >= 0 ? cursor.getString(column) : null;
                }
            } catch (RuntimeException e) {
                log.warn("%-E", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }

    /**
     * Writes the bitmap to the file as a JPEG.
     */
    public static void saveBitmap(Bitmap bitmap, File file) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            log.warn("%-E", e);
        } finally {
            JavaUtil.closeQuietly(out);
        }
    }

    /**
     * Downloads the page as text, reading at most maxBytes of it.
     */
    public static String fetchUrl(Context context, String url, int maxBytes) throws IOException {
        Request request = NetworkManager.instance.newRequestBuilder().url(url).build();
        Response response = NetworkManager.instance.client.newCall(request).execute();
        InputStream in = null;
        try {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            in = response.body().byteStream();
            byte[] buffer = new byte[Math.max(0, maxBytes)];
            int length = 0;
            int read;
            while (length < buffer.length && (read = in.read(buffer, length, buffer.length - length)) != -1) {
                length += read;
            }
            return new String(buffer, 0, length, Charset.forName("UTF-8"));
        } finally {
            JavaUtil.closeQuietly(in);
            response.body().close();
        }
    }

    /**
     * Deletes the cached feeds and images, in memory and on disk.
     */
    public static void clearCache() {
        SectionDataCache.clearCache();
        Load.clearMemory();
        Load.clearDiskCache();
    }

    /**
     * Runs the task on the shared thread pool rather than one after another.
     */
    @SuppressWarnings("unchecked")
    public static void executeAsyncTask(AsyncTask task) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    //-------------------------------------------------------------------------
    // items and views
    //-------------------------------------------------------------------------

    /**
     * The items the user has not muted, in order.
     */
    public static List<FeedItem> filterItems(List<FeedItem> items) {
        List<FeedItem> result = new ArrayList<>();
        if (items == null) {
            return result;
        }
        User user = FlipboardManager.instance.user;
        for (FeedItem item : items) {
            if (item != null && (user == null || !user.isItemMuted(item, null))) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Calls callback with the closest ancestor of the view that is of the type; nothing happens
     * when there is none.
     */
    public static <T> void findParent(View view, Class<T> type, Callback<T> callback) {
        ViewParent parent = view.getParent();
        while (parent != null) {
            if (type.isInstance(parent)) {
                callback.onResult(type.cast(parent));
                return;
            }
            parent = parent.getParent();
        }
    }

    /**
     * Calls callback with every view below the group, depth first.
     */
    public static void forEachChildView(ViewGroup group, Callback<View> callback) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            callback.onResult(child);
            if (child instanceof ViewGroup) {
                forEachChildView((ViewGroup) child, callback);
            }
        }
    }

    /**
     * Shows the text as HTML with clickable links.
     */
    public static void setHtmlText(TextView view, String html) {
        view.setText(Html.fromHtml(html));
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Email of the device's first Google account, to prefill a sign-in form; null when there is
     * none or the accounts may not be read.
     */
    public static String getDefaultUsernameOrEmail(Context context) {
        try {
            for (Account account : AccountManager.get(context).getAccountsByType("com.google")) {
                if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches()) {
                    return account.name;
                }
            }
        } catch (SecurityException e) {
            log.debug("%-E", e);
        }
        return null;
    }

    //-------------------------------------------------------------------------
    // item actions
    //-------------------------------------------------------------------------

    /**
     * Opens the item's page.
     */
    public static void showDetail(Section section, FeedItem item, View anchor, String navFrom) {
        ActivityUtil.openFeedItem(anchor.getContext(), item, section, navFrom);
    }

    /**
     * Opens the item's options sheet on the activity that shows the anchor.
     */
    public static void showItemMenu(Section section, FeedItem item, View anchor, String navFrom) {
        FlipboardActivity activity = (FlipboardActivity) AndroidUtil.findActivity(anchor.getContext());
        if (activity != null) {
            ItemOptionsSheet.show(activity, section, item, navFrom, null, null);
        }
    }

    /**
     * Opens the feed tuning menu for the item in a popover pointing at the action view.
     */
    public static void performItemAction(Section section, FeedItem item, View actionView, String navFrom) {
        Context context = actionView.getContext();
        HomeFeedTuningMenu menu = (HomeFeedTuningMenu) View.inflate(context, R.layout.home_feed_tuning_menu, null);
        menu.feedItem = item;
        menu.section = section;
        menu.sectionLinks = item.sectionLinks;
        menu.navFrom = navFrom;
        new FLPopoverWindow(context, actionView, menu).show();
    }

    /**
     * Usage event for a magazine the user just created.
     */
    public static void logMagazineCreated(Magazine magazine, String navFrom) {
        UsageEvent.create(UsageEvent.EventAction.create, UsageEvent.EventCategory.magazine)
                .set(UsageEvent.CommonEventData.magazine_id, magazine.remoteid)
                .set(UsageEvent.CommonEventData.nav_from, navFrom)
                .submit();
    }

    //-------------------------------------------------------------------------
    // icons and styles
    //-------------------------------------------------------------------------

    /**
     * Icon of the like action, filled when liked.
     */
    public static int getLikeIconRes(ConfigService service, boolean liked) {
        return liked ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off;
    }

    public static int getReplyIcon(ConfigService service) {
        return android.R.drawable.ic_menu_revert;
    }

    public static int getRepostIcon(ConfigService service) {
        return android.R.drawable.ic_menu_share;
    }

    /**
     * Tints an action button: light on dark (inverted) backgrounds, dark otherwise, and in the
     * accent color when checked or pressed.
     */
    public static void styleActionButton(FLChameleonImageView button, boolean inverted, boolean checked) {
        int color = button.getResources().getColor(inverted ? R.color.item_action_text_inverted : R.color.item_action_text);
        int accent = button.getResources().getColor(R.color.brand_red);
        button.defaultColor = checked ? accent : color;
        button.hasDefaultColor = true;
        button.pressedColor = accent;
        button.hasPressedColor = true;
        button.defaultCheckedColor = accent;
        button.pressedCheckedColor = accent;
        button.hasCheckedColor = true;
        button.refreshColors();
    }
}
