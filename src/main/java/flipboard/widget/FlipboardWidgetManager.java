package flipboard.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.SparseIntArray;

import flipboard.app.FlipboardApplication;
import flipboard.model.FeedItem;
import flipboard.model.Image;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the items the home-screen widgets show, taken from the user's cover stories, and the
 * refresh schedule chosen in the settings ("widget_updates", an interval in ms; unset is -1).
 */
public class FlipboardWidgetManager {
    public static final Log log = Log.getLogger("widget");
    private static FlipboardWidgetManager instance;

    public final Context context;
    public final SharedPreferences prefs;
    public final List<FlipboardWidgetManager$WidgetItem> widgetItems = new CopyOnWriteArrayList<>();
    /**
     * Position in widgetItems of the item each widget shows, by app widget id.
     */
    public final SparseIntArray itemPositions = new SparseIntArray();
    /**
     * Whether the last placeholder was drawn while offline.
     */
    public boolean wasOffline;
    private TimerTask updateTask;

    private FlipboardWidgetManager(Context context) {
        this.context = context;
        this.prefs = getPreferences(context);
    }

    public static synchronized FlipboardWidgetManager getInstance() {
        if (instance == null) {
            instance = new FlipboardWidgetManager(FlipboardApplication.instance.getApplicationContext());
        }
        return instance;
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("flipboard_widget", Context.MODE_PRIVATE);
    }

    /**
     * The widget providers of this app that the launcher offers.
     */
    private static List<ComponentName> getProviders(Context context) {
        List<ComponentName> providers = new ArrayList<>();
        for (AppWidgetProviderInfo info : AppWidgetManager.getInstance(context).getInstalledProviders()) {
            if (info.provider != null && context.getPackageName().equals(info.provider.getPackageName())) {
                providers.add(info.provider);
            }
        }
        return providers;
    }

    public static boolean hasWidgets() {
        Context context = FlipboardApplication.instance.getApplicationContext();
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        for (ComponentName provider : getProviders(context)) {
            if (appWidgetManager.getAppWidgetIds(provider).length > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The section the widgets show: the user's cover stories.
     */
    public Section getSection() {
        User user = FlipboardManager.instance.user;
        return user != null ? user.getHomeSection() : null;
    }

    public boolean hasWidgetItems() {
        return !widgetItems.isEmpty();
    }

    public long getUpdateInterval() {
        return prefs.getInt("widget_updates", -1);
    }

    /**
     * Called when a widget was added or removed: starts or stops the refreshes and redraws.
     */
    public void onWidgetsChanged() {
        if (hasWidgets()) {
            long interval = getUpdateInterval();
            if (interval > 0) {
                scheduleUpdates((int) interval);
            } else {
                cancelUpdates();
            }
            updateWidgets();
        } else {
            cancelUpdates();
        }
    }

    /**
     * Refreshes the cover stories every intervalMs while the app runs, until the settings turn
     * the updates off; the refreshed section updates the widgets when it ends.
     */
    public synchronized void scheduleUpdates(int intervalMs) {
        cancelUpdates();
        log.debug("widget updates every %d ms", intervalMs);
        updateTask = new TimerTask() {
            @Override
            public void run() {
                Section section = getSection();
                if (section != null && hasWidgets() && getUpdateInterval() > 0) {
                    section.fetch(false);
                }
            }
        };
        FlipboardManager.instance.timer.schedule(updateTask, intervalMs, intervalMs);
    }

    private synchronized void cancelUpdates() {
        if (updateTask != null) {
            updateTask.cancel();
            updateTask = null;
        }
    }

    /**
     * Takes the items of the widget section again and asks every widget to redraw.
     */
    public void updateWidgets() {
        if (!hasWidgets()) {
            return;
        }
        loadWidgetItems();
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        for (ComponentName provider : getProviders(context)) {
            int[] ids = appWidgetManager.getAppWidgetIds(provider);
            if (ids.length > 0) {
                Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                intent.setComponent(provider);
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
                context.sendBroadcast(intent);
            }
        }
    }

    /**
     * Items with an image qualify; a status or comment wrapping a post shows the post, with the
     * wrapper as the secondary item. Widget positions past the new end start over.
     */
    private void loadWidgetItems() {
        Section section = getSection();
        if (section == null || section.items == null) {
            return;
        }
        List<FlipboardWidgetManager$WidgetItem> items = new ArrayList<>();
        for (FeedItem item : new ArrayList<>(section.items)) {
            FeedItem primary = item.getPrimaryItem();
            if (primary == null || !primary.hasImage()) {
                continue;
            }
            Image authorImage = primary.authorImage;
            items.add(new FlipboardWidgetManager$WidgetItem(primary, primary != item ? item : null, primary.getImageUrl(),
                    authorImage != null ? authorImage.getSmallestAvailableUrl() : null));
        }
        log.debug("widget items: %d of %d", items.size(), section.items.size());
        if (items.isEmpty()) {
            return;
        }
        widgetItems.clear();
        widgetItems.addAll(items);
        for (int i = 0; i < itemPositions.size(); i++) {
            if (itemPositions.valueAt(i) >= items.size()) {
                itemPositions.put(itemPositions.keyAt(i), 0);
            }
        }
    }

    /**
     * The app was opened from a widget: reports which widget size and which part was tapped.
     */
    public static void handleLaunch(Intent intent, String sectionId, String itemId, FeedItem item) {
        UsageEvent event = UsageEvent.create(UsageEvent.EventAction.enter, UsageEvent.EventCategory.widget)
                .set(UsageEvent.CommonEventData.type, intent.getStringExtra(FlipboardWidget.widgetTypeExtra))
                .set(UsageEvent.CommonEventData.target_id, intent.getStringExtra(FlipboardWidget.widgetTapTypeExtra));
        if (sectionId != null) {
            event.set(UsageEvent.CommonEventData.section_id, sectionId);
        }
        if (itemId != null) {
            event.set(UsageEvent.CommonEventData.item_id, itemId);
        }
        if (item != null && item.type != null) {
            event.set(UsageEvent.CommonEventData.item_type, item.type);
        }
        event.submit();
    }

    /**
     * An item was opened by tapping a widget.
     */
    public static void onItemOpened(Intent intent, String sectionId, String itemId, FeedItem item) {
        log.debug("opened from widget: %s in %s", itemId, sectionId);
        handleLaunch(intent, sectionId, itemId, item);
    }
}
