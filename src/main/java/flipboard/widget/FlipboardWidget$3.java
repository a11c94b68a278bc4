/*
 * Fills a widget's RemoteViews for one feed item once its image and avatar bitmaps are known, then
 * passes the same widget item downstream. It sets the flip button, title, author list, image and
 * logo tap target, avatar, caption and metadata text, and then the click targets for the whole
 * widget and the previous/next buttons. Layout choices depend on the size class from
 * FlipboardWidget.getWidgetSize. The views are only filled here; FlipboardWidget$1 pushes them to
 * the widget after the stream ends.
 */
package flipboard.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RemoteViews;

import flipboard.activities.LaunchActivity;
import flipboard.activities.ShareActivity;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.toolbox.Format;
import flipboard.toolbox.HttpUtil;
import flipboard.util.ActivityUtil;

import rx.functions.Func1;

class FlipboardWidget$3 implements Func1<Bitmap[], FlipboardWidgetManager$WidgetItem> {

	final FlipboardWidget widget;
	final AppWidgetManager appWidgetManager;
	final int appWidgetId;
	final Context context;
	final FeedItem item;
	final Section section;
	final RemoteViews views;
	final FeedItem secondaryItem;
	final FlipboardWidgetManager$WidgetItem widgetItem;

	FlipboardWidget$3(FlipboardWidget widget, AppWidgetManager appWidgetManager, int appWidgetId, Context context, FeedItem feedItem, Section section, RemoteViews remoteViews, FeedItem feedItem2, FlipboardWidgetManager$WidgetItem widgetItem) {
		this.widget = widget;
		this.appWidgetManager = appWidgetManager;
		this.appWidgetId = appWidgetId;
		this.context = context;
		this.item = feedItem;
		this.section = section;
		this.views = remoteViews;
		this.secondaryItem = feedItem2;
		this.widgetItem = widgetItem;
	}

	/**
	 * The array has two slots, coming either from FlipboardWidget$5 or from the null pair of
	 * FlipboardWidget$4, and either slot may be null.
	 */
	public FlipboardWidgetManager$WidgetItem call(Bitmap[] bitmaps) {
		Bitmap image = bitmaps[0];
		Bitmap avatar = bitmaps[1];

		// Add Flip button
		if (FlipboardWidget.getWidgetSize(appWidgetManager, appWidgetId) != FlipboardWidget$FLWidgetSize.Small) {
			if (FlipboardManager.instance.user.getMagazines() != null
					&& !FlipboardManager.instance.user.getMagazines().isEmpty()
					&& !FlipboardManager.isSharingDisabled()) {
				Intent intent = new Intent(context, ShareActivity.class);
				// The share screen receives the item's source URL, plus the section and partner
				// ids the item came from.
				intent.putExtra(Intent.EXTRA_TEXT, item.getSourceURL());
				if (section != null) {
					intent.putExtra("extra_section_id", section.tocSection.remoteid);
				}
				intent.putExtra("flipboard.extra.navigating.from", "widget");
				intent.putExtra("flipboard.extra.magazine.share.item.section.id", item.sectionID);
				intent.putExtra("flipboard.extra.magazine.share.item.partner.id", item.partnerID);

				views.setViewVisibility(R.id.flip_button, View.VISIBLE);
				// Keyed by appWidgetId so each widget has its own PendingIntent, and
				// FLAG_UPDATE_CURRENT gives it this item's extras.
				views.setOnClickPendingIntent(R.id.flip_button, PendingIntent
						.getActivity(context, appWidgetId, intent,
								PendingIntent.FLAG_UPDATE_CURRENT));
			} else {
				views.setViewVisibility(R.id.flip_button, View.GONE);
			}
		}

		// Set title
		views.setTextViewText(R.id.title, item.title == null ? "" : item.title);

		// Set the authors text
		FlipboardWidget$FLWidgetSize widgetSize = FlipboardWidget.getWidgetSize(appWidgetManager, appWidgetId);
		// Author names are set only on Large widgets with a section, and getAuthorsText may load
		// the section's items.
		if (widgetSize == FlipboardWidget$FLWidgetSize.Large && section != null) {
			views.setTextViewText(R.id.authors_text, FlipboardWidget.getAuthorsText(section, context));
		}

		// Size label sent with the tap intents; MedLarge and Medium both report as medium.
		String typeName;
		if (widgetSize == FlipboardWidget$FLWidgetSize.Small) {
			typeName = "small";
		} else if (widgetSize == FlipboardWidget$FLWidgetSize.Large) {
			typeName = "large";
		} else {
			typeName = "medium";
		}

		// With an image, the logo, navigation icons and main image are set and the logo opens the
		// app. Without one, the image slot gets the cyan color and the logo gets no new click
		// target.
		if (image != null) {
			int imageHandleId = widgetSize == FlipboardWidget$FLWidgetSize.Small ? R.drawable.widget_sample_022413_header_2x1 : R.drawable.widget_logo;
			views.setImageViewResource(R.id.logo, imageHandleId);
			views.setImageViewResource(R.id.next_button, R.drawable.widget_control_next);
			views.setImageViewResource(R.id.previous_button, R.drawable.widget_control_previous);

			views.setImageViewBitmap(R.id.widget_magazine_image, image);

			Intent launchIntent = LaunchActivity.createIntent(context);
			// A per-call action keeps this intent from matching an earlier PendingIntent, whose
			// old extras flags 0 would otherwise reuse.
			launchIntent.setAction("launch" + System.currentTimeMillis());
			launchIntent.putExtra("appWidgetIds", new int[] { appWidgetId });
			launchIntent.putExtra("launch_from", "widget");
			launchIntent.putExtra(FlipboardWidget.widgetTypeExtra, typeName);
			launchIntent.putExtra(FlipboardWidget.widgetTapTypeExtra, "logo");
			launchIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// In TV mode the launch screen is asked to start at page index 1.
			if (FlipboardApplication.instance.tvMode) {
				launchIntent.putExtra("extra_start_page_index", 1);
			}

			PendingIntent pi = PendingIntent.getActivity(context, 0, launchIntent, 0);
			views.setOnClickPendingIntent(R.id.logo, pi);
		} else {
			FlipboardWidget.log.debug("image not found: %s", image);
			int imageHandleId = widgetSize == FlipboardWidget$FLWidgetSize.Small ? R.drawable.widget_sample_022413_header_2x1 : R.drawable.widget_logo;
			views.setImageViewResource(R.id.logo, imageHandleId);
			views.setImageViewResource(R.id.widget_magazine_image, R.color.cyan);
		}

		if (avatar != null) {
			views.setImageViewBitmap(R.id.widget_magazine_logo_image, avatar);
		} else {
			views.setImageViewResource(R.id.widget_magazine_logo_image, R.drawable.icon);
		}

		if (item.authorDisplayName != null) {

			StringBuilder authoredBy = new StringBuilder();
			authoredBy.append(item.authorDisplayName);
			if (item.sourceURL != null) {
				authoredBy.append(", ");
				String domain = HttpUtil.getDomain(item.sourceURL);
				if (domain.startsWith("www.")) {
					domain = domain.substring(4);
				}
				authoredBy.append(domain);
			}
			views.setTextViewText(R.id.widget_magazine_caption, authoredBy.toString());

			// Set secondary text
			StringBuilder secondaryText = new StringBuilder();
			// If there's a secondary item, use its author and date
			if (secondaryItem != null) {
				if (secondaryItem.authorDisplayName != null) {
					secondaryText.append(Format.format(context.getString(R.string.social_comment_format),
							secondaryItem.authorDisplayName));
				} else if (secondaryItem.authorUsername != null) {
					secondaryText.append(Format.format(context.getString(R.string.social_comment_format),
							secondaryItem.authorUsername));
				}
				if (secondaryText.length() > 0) {
					secondaryText.append(", ");
				}
				// dateCreated is in seconds, and times 1000 gives the milliseconds that formatDate
				// expects.
				secondaryText.append(FlipboardWidget.formatDate(secondaryItem.dateCreated * 1000L));
				views.setTextViewText(R.id.metadata_text, secondaryText.toString());
			} else {
				secondaryText.append(FlipboardWidget.formatDate(item.dateCreated * 1000L));
				views.setTextViewText(R.id.metadata_text, secondaryText.toString());
			}

		} else if (secondaryItem != null) {
			StringBuilder authoredBy = new StringBuilder();
			if (secondaryItem.authorDisplayName != null) {
				authoredBy.append(secondaryItem.authorDisplayName);
			} else if (secondaryItem.authorUsername != null) {
				authoredBy.append(secondaryItem.authorUsername);
			}
			if (authoredBy.length() > 0) {
				authoredBy.append(", ");
			}
			authoredBy.append(FlipboardWidget.formatDate(secondaryItem.dateCreated * 1000L));
			views.setTextViewText(R.id.metadata_text, authoredBy.toString());

			// When the secondary text repeats the title, the title slot is blanked and the title
			// moves to the caption, so it shows only once.
			if (item.title != null && item.title.equals(secondaryItem.text)) {
				// Move the item title down to the caption
				widget.hasItems();
				views.setTextViewText(R.id.title, "");
				views.setTextViewText(R.id.widget_magazine_caption, item.title);
			} else {
				if (secondaryItem.text != null) {
					views.setTextViewText(R.id.widget_magazine_caption, secondaryItem.text);
				} else {
					views.setTextViewText(R.id.widget_magazine_caption, "");
				}
			}

		} else {
			views.setTextViewText(R.id.widget_magazine_caption, "");
		}

		// Set the onTap intent for the item
		Intent intent = ActivityUtil.createDetailIntent(context, item.id, section != null ? section.tocSection.remoteid : null, false,
				false, "widget");
		intent.setAction("launch" + System.currentTimeMillis());

		intent.putExtra("appWidgetIds", new int[] { appWidgetId });
		intent.putExtra("extra_opened_from_widget", true);
		intent.putExtra(FlipboardWidget.widgetTypeExtra, typeName);
		intent.putExtra(FlipboardWidget.widgetTapTypeExtra, "main");
		int flags = PendingIntent.FLAG_CANCEL_CURRENT;
		PendingIntent pi = PendingIntent.getActivity(context, 0, intent, flags);
		views.setOnClickPendingIntent(R.id.widget, pi);

		// Add hooks for switching between items
		Intent previousIntent = new Intent(context, widget.getClass());
		previousIntent.putExtra("appWidgetIds", new int[] { appWidgetId });
		previousIntent.setAction("action_previous_item");
		views.setOnClickPendingIntent(R.id.previous_button, PendingIntent.getBroadcast(context, appWidgetId,
				previousIntent, PendingIntent.FLAG_ONE_SHOT));

		Intent nextIntent = new Intent(context, widget.getClass());
		nextIntent.putExtra("appWidgetIds", new int[] { appWidgetId });
		nextIntent.setAction("action_next_item");
		views.setOnClickPendingIntent(R.id.next_button, PendingIntent.getBroadcast(context, appWidgetId,
				nextIntent, PendingIntent.FLAG_ONE_SHOT));

		// The incoming widget item is returned unchanged for the subscriber.
		return widgetItem;
	}
}
