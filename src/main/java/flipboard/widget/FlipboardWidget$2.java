/*
 * Maps one widget item to a pipeline that loads its main image and optional avatar, then fills the
 * widget's views through FlipboardWidget$3. FlipboardWidget$5 zips the two loads into a two-slot
 * array. A timeout or load error becomes a pair of nulls through FlipboardWidget$4, so the views
 * are still filled with placeholder images.
 */
package flipboard.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.widget.RemoteViews;

import flipboard.model.FeedItem;
import flipboard.service.Section;
import flipboard.util.Load;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

class FlipboardWidget$2 implements Func1<FlipboardWidgetManager$WidgetItem, Observable<FlipboardWidgetManager$WidgetItem>> {

	final FlipboardWidget widget;
	final Context context;
	final AppWidgetManager appWidgetManager;
	final int appWidgetId;
	final Section section;
	final RemoteViews views;

	FlipboardWidget$2(FlipboardWidget widget, Context context, AppWidgetManager appWidgetManager, int appWidgetId, Section section, RemoteViews remoteViews) {
		this.widget = widget;
		this.context = context;
		this.appWidgetManager = appWidgetManager;
		this.appWidgetId = appWidgetId;
		this.section = section;
		this.views = remoteViews;
	}

	public Observable<FlipboardWidgetManager$WidgetItem> call(final FlipboardWidgetManager$WidgetItem widgetItem) {
		// Without a context no loader can be built, so the item is dropped and the stream just
		// completes.
		if (context == null) {
			return Observable.empty();
		}
		FeedItem item = widgetItem.feedItem;
		FeedItem secondaryItem = widgetItem.secondaryItem;
		FlipboardWidget.log.debug("setItem: %s", new Object[] {item == null || item.id == null ? "null" : item.id});
		final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// The main image is requested at the full screen size in pixels.
		Observable<Bitmap> imageObservable = Load.createLoader(context).load(widgetItem.imageUrl).asBitmap(metrics.widthPixels, metrics.heightPixels);
		// With no avatar URL, a single null is emitted so zip still gets both inputs and the views
		// fall back to the app icon.
		Observable<Bitmap> avatarObservable = widgetItem.avatarUrl != null
				? Load.createLoader(context).load(widgetItem.avatarUrl).asBitmap(64, 64)
				: Observable.just((Bitmap) null);
		return Observable.zip(imageObservable, avatarObservable, new FlipboardWidget$5(widget))
				.timeout(30, TimeUnit.SECONDS)
				.onErrorReturn(new FlipboardWidget$4(widget))
				.map(new FlipboardWidget$3(widget, appWidgetManager, appWidgetId, context, item, section, views, secondaryItem, widgetItem));
	}
}
