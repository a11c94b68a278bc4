/*
 * Background service that refreshes one widget per start. Each onStartCommand reads the widget id,
 * provider class name and item selection (0 current, 1 previous, 2 next) from the intent and picks
 * the item from FlipboardWidgetManager. It then either shows sample or loading views at once, or
 * runs the image pipeline built from FlipboardWidget$2 and FlipboardWidget$1. pendingCount counts
 * starts still running, and every start path ends in stopWhenDone. The service stops itself only
 * when the count returns to zero, so overlapping starts for different widgets do not cut each
 * other off.
 */
package flipboard.widget;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.IBinder;
import android.widget.RemoteViews;

import flipboard.io.NetworkManager;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.toolbox.rx.SubscriberAdapter;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.toolbox.usage.UsageEvent.CommonEventData;
import flipboard.toolbox.usage.UsageEvent.EventAction;
import flipboard.toolbox.usage.UsageEvent.EventCategory;
import flipboard.util.Log;

import rx.Observable;

/**
 * Service that updates the views of a single widget.
 */
public class FlipboardWidget$UpdateService extends Service {
	/**
	 * Number of starts not yet finished; it is only changed while holding this service's monitor.
	 */
	int pendingCount;

	@Override
	public void onCreate() {
		FlipboardWidget.log.debug("UpdateService.onCreate 0x%x", hashCode());
	}

	/**
	 * Called once per start. The decrement is posted to the UI thread, so stopSelf runs there
	 * rather than on the image scheduler thread.
	 */
	void stopWhenDone() {
		FlipboardWidget.log.debug("UpdateService.done, count=%d", pendingCount);
		FlipboardManager.instance.runOnUiThread(new FlipboardWidget$UpdateService$2(this));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		synchronized (this) {
			// Incremented first so that each start's single stopWhenDone has a matching count,
			// whichever path the start takes.
			pendingCount++;
		}
		// A restart of a sticky service can deliver a null intent; with nothing to update, the
		// start is just closed.
		if (intent == null) {
			FlipboardWidget.log.debug("onStartCommand got null intent");
			stopWhenDone();
		} else {
			Observable<FlipboardWidgetManager$WidgetItem> widgetObservable = null;

			final int id = intent.getIntExtra("id", -1);
			String widgetClassName = intent.getStringExtra("widget");
			final int itemSelection = intent.getIntExtra("item_selection", 0);

			FlipboardWidget widget;
			try {
				// The provider is created by reflection from the class name sent by onUpdate, so
				// the matching subclass builds the views. A missing or bad name lands in the catch
				// below.
				widget = (FlipboardWidget) Class.forName(widgetClassName).newInstance();
				FlipboardWidget.log.debug("UpdateService.onStartCommand, intent=%s, flags=%d, startId=%d, id=%d, count=%d, widget=%s",
						intent, flags, startId, id, pendingCount, widgetClassName);

				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
				FlipboardWidgetManager manager = FlipboardWidgetManager.getInstance();

				FlipboardWidget.log.debug("updating: %d, %s", id, widget.getClass().getName());

				// Only previous/next taps log a usage event, tagged with the size label and the
				// direction.
				if (itemSelection == 2 || itemSelection == 1) {
					FlipboardWidget$FLWidgetSize widgetSize = FlipboardWidget.getWidgetSize(appWidgetManager, id);
					String widgetSizeString;
					if (widgetSize == FlipboardWidget$FLWidgetSize.Small) {
						widgetSizeString = "small";
					} else if (widgetSize == FlipboardWidget$FLWidgetSize.Large) {
						widgetSizeString = "large";
					} else {
						widgetSizeString = "medium";
					}

					String nextOrPrevious = itemSelection == 2 ? "next" : "previous";
					UsageEvent.create(UsageEvent.EventAction.enter, UsageEvent.EventCategory.widget)
					.set(UsageEvent.CommonEventData.type, widgetSizeString)
					.set(UsageEvent.CommonEventData.target_id, nextOrPrevious)
					.submit();
				}

				User user = FlipboardManager.instance.user;

				// Items are only shown to a signed-in user
				if (user.isLoggedIn() && !user.needsFlipboardAccount()) {
					Section section = manager.getSection();
					if (section != null) {
						int n = section.items == null ? 0 : section.items.size();
						FlipboardWidget.log.debug("section %s, items=%d", section, n);
					}
					if (manager.hasWidgetItems()) {
						FlipboardWidgetManager$WidgetItem item = null;
						if (manager.hasWidgetItems()) {
							// itemPositions holds each widget's current index into widgetItems,
							// and the current item is read through it.
							int position = manager.itemPositions.get(id);
							item = manager.widgetItems.get(position);
							FlipboardWidgetManager.log.debug("Getting Item %d for widget-%d: %s", position, id, item.feedItem.getTitle());
						}
						// A null current item or a previous/next request replaces the plain
						// single-item stream used for the current item.
						if (item == null || itemSelection != 0) {
							// Step to the previous or next item
							switch (itemSelection) {
							case 0:
								FlipboardWidget.log.debug("onUpdateWidget wanted to use the current item when the current item was null");
								break;
							// Previous wraps from index 0 to the last item; for example, index 0
							// with 5 items gives 4.
							case 1:
								if (!manager.widgetItems.isEmpty()) {
									int index = manager.itemPositions.get(id) - 1;
									if (index < 0) {
										index = manager.widgetItems.size() - 1;
									}
									manager.itemPositions.put(id, index);
									FlipboardWidgetManager$WidgetItem selectedItem = manager.widgetItems.get(index);

									FlipboardWidgetManager.log.debug("Getting PREVIOUS Item at pos %d for widget-%d: %s", index, id,
											selectedItem.feedItem.getTitle());
									widgetObservable = selectedItem.asObservable();
								} else {
									widgetObservable = Observable.empty();
								}
								break;
							// Next wraps with modulo; for example, index 4 with 5 items gives
							// (4+1)%5 = 0.
							case 2:
								if (!manager.widgetItems.isEmpty()) {
									int index = manager.itemPositions.get(id) + 1;
									index %= manager.widgetItems.size();

									manager.itemPositions.put(id, index);
									FlipboardWidgetManager$WidgetItem selectedItem = manager.widgetItems.get(index);

									FlipboardWidgetManager.log.debug("Getting NEXT Item at pos %d for widget-%d: %s", index, id,
											selectedItem.feedItem.getTitle());
									widgetObservable = selectedItem.asObservable();
								} else {
									widgetObservable = Observable.empty();
								}
								break;
							// Any other value leaves widgetObservable null, so no item pipeline
							// runs.
							default:
								FlipboardWidget.log.debug("onUpdateWidget:itemSelection was set to in invalid value: %d",
										itemSelection);
							}
						} else {
							widgetObservable = Observable.just(item);
						}

						// The item views are built once here and shared by the fill step and by
						// the final push to the widget after the stream ends.
						if (widgetObservable != null) {
							final RemoteViews views = widget.buildItemViews(this, appWidgetManager, id);
							widgetObservable = widgetObservable.flatMap(new FlipboardWidget$2(widget, this, appWidgetManager, id, section, views))
									.doAfterTerminate(new FlipboardWidget$1(widget, appWidgetManager, id, views));
						} else {
							FlipboardWidget.log.debug("no item found: network=%s", NetworkManager.instance.isOnline());
						}

						// With no current item, loading views are shown at once when online and
						// sample views when offline, and the offline state is recorded on the
						// manager. A previous/next pipeline built above can still replace these
						// views when it finishes.
						if (item == null) {
							RemoteViews views;
							if (NetworkManager.instance.isOnline()) {
								FlipboardWidget.log.debug("creating loading views");
								views = widget.createLoadingViews(this, appWidgetManager, id);
							} else {
								FlipboardWidget.log.debug("creating sample views");
								views = widget.createSampleViews(this, appWidgetManager, id);
							}
							appWidgetManager.updateAppWidget(id, views);
							manager.wasOffline = !NetworkManager.instance.isOnline();
						}
					} else {
						FlipboardWidget.log.debug("Widget updated but widget items not available");

						RemoteViews views;
						// Without items, a previous/next tap gets the loading views and a plain
						// update gets the sample views.
						if (itemSelection == 2 || itemSelection == 1) {
							FlipboardWidget.log.debug("creating loading views");
							views = widget.createLoadingViews(this, appWidgetManager, id);
						} else {
							FlipboardWidget.log.debug("creating sample views");
							views = widget.createSampleViews(this, appWidgetManager, id);
						}
						appWidgetManager.updateAppWidget(id, views);
						manager.wasOffline = !NetworkManager.instance.isOnline();
					}
				} else {
					// Signed-out users, and users who still need an account, always get the sample
					// views.
					FlipboardWidget.log.debug("no user");
					RemoteViews views = widget.createSampleViews(this, appWidgetManager, id);
					appWidgetManager.updateAppWidget(id, views);
				}

				FlipboardWidget.log.debug("updated: %d, %s", id, widget.getClass().getName());

				// Paths that set no pipeline use an empty one, so stopWhenDone still runs through
				// the same terminate hook.
				if (widgetObservable == null) {
					widgetObservable = Observable.empty();
				}
				// Downstream work runs on the network manager's widget-images scheduler, and the
				// stop hook fires after the stream ends in success or error.
				widgetObservable = widgetObservable
						.observeOn(NetworkManager.instance.getScheduler("Widget images"))
						.doAfterTerminate(new FlipboardWidget$UpdateService$1(this));
				widgetObservable.subscribe(new SubscriberAdapter<FlipboardWidgetManager$WidgetItem>());
			} catch (Throwable t) {
				Log.mainLog.warn("%-e", t);
				stopWhenDone();
			}
		}

		// START_STICKY lets the system restart the service, which then gets the null intent
		// handled above.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		FlipboardWidget.log.debug("UpdateService.onBind: %s", intent);
		return null;
	}

	@Override
	public void onDestroy() {
		FlipboardWidget.log.debug("UpdateService.onDestroy 0x%x", hashCode());
	}
}
