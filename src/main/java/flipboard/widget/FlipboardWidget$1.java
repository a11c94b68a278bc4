/*
 * Action that pushes the prepared RemoteViews to one widget id. UpdateService attaches it with
 * doAfterTerminate, so the views reach the widget whether the item pipeline completed or failed.
 */
package flipboard.widget;

import android.appwidget.AppWidgetManager;
import android.widget.RemoteViews;

import rx.functions.Action0;

class FlipboardWidget$1 implements Action0 {

	final FlipboardWidget widget;
	final AppWidgetManager appWidgetManager;
	final int appWidgetId;
	final RemoteViews views;

	FlipboardWidget$1(FlipboardWidget widget, AppWidgetManager appWidgetManager, int appWidgetId, RemoteViews remoteViews) {
		this.widget = widget;
		this.appWidgetManager = appWidgetManager;
		this.appWidgetId = appWidgetId;
		this.views = remoteViews;
	}

	public void call() {
		appWidgetManager.updateAppWidget(appWidgetId, views);
	}
}
