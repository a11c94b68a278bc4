package flipboard.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import flipboard.app.R;

/**
 * The home-screen widget. One provider serves every size of FlipboardWidget$FLWidgetSize with one
 * layout: Small has no room for the flip button, and only Large lists the authors.
 */
public class FlipboardWidgetProvider extends FlipboardWidget {

    @Override
    boolean hasItems() {
        return FlipboardWidgetManager.getInstance().hasWidgetItems();
    }

    @Override
    RemoteViews buildItemViews(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        return createViews(context, appWidgetManager, appWidgetId);
    }

    /**
     * A sample story stands in while there is nothing to show; createSampleViews adds its texts.
     */
    @Override
    RemoteViews buildSampleViews(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews views = createViews(context, appWidgetManager, appWidgetId);
        views.setImageViewResource(R.id.widget_magazine_image, R.drawable.widget_sample_022413_header_2x1);
        hideControls(views);
        return views;
    }

    @Override
    RemoteViews buildLoadingViews(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews views = createViews(context, appWidgetManager, appWidgetId);
        views.setViewVisibility(R.id.widget_progress, View.VISIBLE);
        hideControls(views);
        return views;
    }

    private RemoteViews createViews(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
        FlipboardWidget$FLWidgetSize size = getWidgetSize(appWidgetManager, appWidgetId);
        if (size == FlipboardWidget$FLWidgetSize.Small) {
            views.setViewVisibility(R.id.flip_button, View.GONE);
        } else if (size == FlipboardWidget$FLWidgetSize.Large) {
            views.setViewVisibility(R.id.authors_text, View.VISIBLE);
        }
        return views;
    }

    /**
     * Without an item there is nothing to step through or flip.
     */
    private static void hideControls(RemoteViews views) {
        views.setViewVisibility(R.id.previous_button, View.GONE);
        views.setViewVisibility(R.id.next_button, View.GONE);
        views.setViewVisibility(R.id.flip_button, View.GONE);
    }
}
