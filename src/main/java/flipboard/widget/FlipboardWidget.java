/*
 * Base app widget provider; subclasses supply the item, sample and loading layouts. System
 * updates, option changes and the previous/next broadcasts become intents to
 * FlipboardWidget$UpdateService. Each intent carries the widget id, this provider's class name and
 * an item selection (0 current, 1 previous, 2 next), and the service recreates the provider by
 * that name to build views. Static helpers compute the size class from the widget's minimum
 * dimensions, format dates and author lists, and wrap the subclass layouts with launch click
 * targets. Enable and delete events tell FlipboardWidgetManager that the set of widgets changed.
 */
package flipboard.widget;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import flipboard.activities.LaunchActivity;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.ActivityUtil;
import flipboard.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

abstract public class FlipboardWidget extends AppWidgetProvider {
    /**
     * Set by onReceive just before super.onReceive dispatches to onUpdate, which forwards it to
     * the service.
     */
    int itemSelection;
    static Log log = Log.getLogger("widget");

    /**
     * Shared formatters. SimpleDateFormat is not thread-safe, so formatDate locks each one while
     * formatting.
     */
    static private final SimpleDateFormat dayTimeFormat = new SimpleDateFormat("EEE hh:mm a");
    static private final SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");

    static String widgetTypeExtra = "extra_widget_type";
    static String widgetTapTypeExtra = "extra_widget_tap_type";

    public FlipboardWidget() {
        log.debug("FlipboardWidget: 0x%x", hashCode());
    }

    @Override public void onEnabled(Context context) {
        log.debug("onEnabled");
        super.onEnabled(context);
        FlipboardWidgetManager.getInstance().onWidgetsChanged();
    }

    /**
     * Starts one service call per widget id. itemSelection is whatever onReceive set for this
     * broadcast, which is 0 for a plain system update.
     */
    @Override public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int i = 0; i < appWidgetIds.length; i++) {
            final int appWidgetId = appWidgetIds[i];
            log.debug("onUpdate, i=%d/%d, id=%d", i, appWidgetIds.length, appWidgetId);
            Intent intent = new Intent(context, FlipboardWidget$UpdateService.class);
            intent.putExtra("id", appWidgetId);
            intent.putExtra("widget", getClass().getName());
            intent.putExtra("item_selection", itemSelection);
            context.startService(intent);
            log.debug("onUpdated %d", appWidgetId);
        }
    }

    /**
     * A resize can change the size class, so the widget is rebuilt with its current item
     * (selection 0).
     */
    @TargetApi(16)
    @Override public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        log.debug("onUpdateOptions, id=%d", appWidgetId);
        Intent intent = new Intent(context, FlipboardWidget$UpdateService.class);
        intent.putExtra("id", appWidgetId);
        intent.putExtra("widget", getClass().getName());
        intent.putExtra("item_selection", 0);
        context.startService(intent);
        log.debug("onUpdated %d", appWidgetId);
    }

    @Override public void onReceive(Context context, Intent intent) {
        log.debug("onReceived, %s", intent);
        // Handle the system update and the previous/next item actions
        String action = intent.getAction();
        // Previous/next actions are renamed to the standard update action so super.onReceive
        // routes them to onUpdate. The switch uses the action read before the rename.
        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action) || "action_next_item".equals(action) || "action_previous_item".equals(action)) {
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            switch (action) {
                case "action_next_item":
                    itemSelection = 2;
                    break;
                case "action_previous_item":
                    itemSelection = 1;
                    break;
                default:
                    itemSelection = 0;
                    break;
            }

            // On a previous/next tap, the widget update settings page opens when widgets exist and
            // the widget_updates preference has never been set, or when updates are forced.
            if (itemSelection != 0) {
                FlipboardWidgetManager manager = FlipboardWidgetManager.getInstance();
                FlipboardWidgetManager.log.debug("trySetWidgetRefreshInterval");
                boolean willDownload = FlipboardWidgetManager.hasWidgets() && !manager.prefs.contains("widget_updates");
                willDownload |= FlipboardManager.instance.forceWidgetUpdates;
                if (willDownload) {
                    ActivityUtil.openSettingsPage(manager.context, 0, "pref_widget_updates");
                }
            }
        }
        super.onReceive(context, intent);
    }

    @Override public void onDisabled(Context context) {
        log.debug("onDisabled");
        super.onDisabled(context);
    }

    @Override public void onDeleted(Context context, int[] appWidgetIds) {
        log.debug("onDeleted, n=%d", appWidgetIds.length);
        for (int i = 0; i < appWidgetIds.length; i++) {
            log.debug("appWidgetIds[%d]=%d", i, appWidgetIds[i]);
        }
        super.onDeleted(context, appWidgetIds);
        FlipboardWidgetManager.getInstance().onWidgetsChanged();
    }

    /**
     * Subclasses supply the raw layouts. createSampleViews and createLoadingViews add click
     * targets, and FlipboardWidget$3 fills the output of buildItemViews.
     */
    abstract boolean hasItems();
    abstract RemoteViews buildItemViews(Context context, AppWidgetManager appWidgetManager, int appWidgetId);
    abstract RemoteViews buildSampleViews(Context context, AppWidgetManager appWidgetManager, int appWidgetId);
    abstract RemoteViews buildLoadingViews(Context context, AppWidgetManager appWidgetManager, int appWidgetId);

    /**
     * Collects up to five upper-cased primary-item author names from the section, loading its
     * items if needed and skipping items with no author. It shows the first four names one per
     * line and adds the more-authors line when a fifth exists. For example, 3 names give three
     * lines; 6 authors stop at 5 collected and give four names plus the more line. Repeated names
     * are not merged.
     */
    static String getAuthorsText(Section section, Context context) {
        ArrayList<String> names = new ArrayList<String>();
        int max = 5;
        section.getItemsOrLoad();
        outer: for (FeedItem item : section.items) {
            FeedItem pi = item.getPrimaryItem();
            if (pi != null && pi.authorDisplayName != null) {
                names.add(pi.authorDisplayName.toUpperCase());
            }
            if (names.size() == max) {
                break outer;
            }
        }
        StringBuilder builder = new StringBuilder();
        int limit = Math.min(max - 1, names.size());
        for (int i = 0; i < limit; i++) {
            if (i > 0) {
                builder.append('\n');
            }
            builder.append(names.get(i));
        }
        if (names.size() > max - 1) {
            builder.append('\n');
            builder.append(context.getResources().getString(R.string.widget_more_authors));
        }
        return builder.toString();
    }

    /**
     * Defaults to Medium, which is also the result below API 16, where widget options are not
     * available. The minimum width and height in dp are checked in order: over 380x420 is Large,
     * over 300x200 is MedLarge, and height under 130 is Small. For example, 320x180 falls through
     * to Medium and 320x100 gives Small.
     */
    @TargetApi(16)
    public static FlipboardWidget$FLWidgetSize getWidgetSize(AppWidgetManager appWidgetManager, int appWidgetId) {
        // Get the size of the widget.
        FlipboardWidget$FLWidgetSize size = FlipboardWidget$FLWidgetSize.Medium;
        if (Build.VERSION.SDK_INT >= 16) {
            Bundle extras = appWidgetManager.getAppWidgetOptions(appWidgetId);
            if (extras != null) {
                int width = extras.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
                int height = extras.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);

                // Sony C650x/C660x models always use the medium-large layout
                String manufacturer = Build.MANUFACTURER.toLowerCase();
                String model = Build.MODEL.toLowerCase();
                if (manufacturer != null && manufacturer.equals("sony") && model != null && (model.startsWith("c660") || model.startsWith("c650"))) {
                    size = FlipboardWidget$FLWidgetSize.MedLarge;
                } else if (width > 380 && height > 420) {
                    size = FlipboardWidget$FLWidgetSize.Large;
                } else if (width > 300 && height > 200) {
                    size = FlipboardWidget$FLWidgetSize.MedLarge;
                } else if (height < 130) {
                    size = FlipboardWidget$FLWidgetSize.Small;
                }
            }
        }
        return size;
    }

    /**
     * Formats epoch milliseconds as hh:mm a when the day of month equals today's, and otherwise
     * prefixes the weekday. Both formats use the default time zone and locale.
     */
    static String formatDate(long time) {
        Date now = new Date();
        String formattedTime;
        Date date = new Date(time);

        if (now.getDate() != date.getDate()) {
            synchronized (dayTimeFormat) {
                formattedTime = dayTimeFormat.format(date);
            }
        } else {
            synchronized (timeFormat) {
                formattedTime = timeFormat.format(date);
            }
        }
        return formattedTime;
    }

    /**
     * Wraps the subclass sample layout so a tap anywhere opens LaunchActivity, tagged as a sample
     * tap with the size label. It also makes the title and caption text visible.
     */
    final RemoteViews createSampleViews(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        // Get the layout for the App Widget
        RemoteViews views = buildSampleViews(context, appWidgetManager, appWidgetId);

        Intent launchIntent = new Intent(context, LaunchActivity.class);
        launchIntent.setAction("launch" + System.currentTimeMillis());
        launchIntent.putExtra("appWidgetIds", new int[] { appWidgetId });
        launchIntent.putExtra("launch_from", "widget");

        FlipboardWidget$FLWidgetSize widgetSize = FlipboardWidget.getWidgetSize(appWidgetManager, appWidgetId);
        String typeName;
        if (widgetSize == FlipboardWidget$FLWidgetSize.Small) {
            typeName = "small";
        } else if (widgetSize == FlipboardWidget$FLWidgetSize.Large) {
            typeName = "large";
        } else {
            typeName = "medium";
        }
        launchIntent.putExtra(widgetTypeExtra, typeName);
        launchIntent.putExtra(widgetTapTypeExtra, "sample");

        // Request code 0 and no flags; the timestamped action keeps this from reusing an earlier
        // PendingIntent.
        int flags = 0;
        PendingIntent pi = PendingIntent.getActivity(context, 0, launchIntent, flags);
        views.setOnClickPendingIntent(R.id.widget, pi);

        views.setViewVisibility(R.id.widget_magazine_title_text, View.VISIBLE);
        views.setViewVisibility(R.id.caption_text, View.VISIBLE);

        return views;
    }

    /** Builds the loading views, with the logo opening the app. */
    final RemoteViews createLoadingViews(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        // Get the layout for the App Widget
        RemoteViews views = buildLoadingViews(context, appWidgetManager, appWidgetId);

        // Same size label rule as createSampleViews: MedLarge and Medium both map to medium.
        FlipboardWidget$FLWidgetSize size = getWidgetSize(appWidgetManager, appWidgetId);
        String typeName;
        if (size == FlipboardWidget$FLWidgetSize.Small) {
            typeName = "small";
        } else if (size == FlipboardWidget$FLWidgetSize.Large) {
            typeName = "large";
        } else {
            typeName = "medium";
        }

        Intent launchIntent = LaunchActivity.createIntent(context);
        launchIntent.setAction("launch" + System.currentTimeMillis());
        launchIntent.putExtra("appWidgetIds", new int[] { appWidgetId });
        launchIntent.putExtra("launch_from", "widget");
        launchIntent.putExtra(widgetTypeExtra, typeName);
        launchIntent.putExtra(widgetTapTypeExtra, "logo");

        // These flags bring an existing launch screen forward, clearing what is above it, instead
        // of adding another.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        if (FlipboardApplication.instance.tvMode) {
            launchIntent.putExtra("extra_start_page_index", 1);
        }

        // The per-widget request code with FLAG_ONE_SHOT lets the logo intent fire once; each call
        // here installs a fresh one.
        int flags = PendingIntent.FLAG_ONE_SHOT;
        PendingIntent pi = PendingIntent.getActivity(context, appWidgetId, launchIntent, flags);
        views.setOnClickPendingIntent(R.id.logo, pi);

        return views;
    }
}
