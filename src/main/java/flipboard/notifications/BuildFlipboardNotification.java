/*
 * Builds a fixed notification entirely from bundled string and drawable resources, with no network
 * work, and returns it as a single-item stream. Tapping it opens LaunchActivity with extras for
 * the first-launch start page, the reminder source and this notification's id. The title gets a "
 * beta" suffix on beta builds. The expanded form shows a bundled picture with the text repeated as
 * its summary.
 */
package flipboard.notifications;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;

import flipboard.activities.LaunchActivity;
import flipboard.app.R;
import flipboard.service.FlipboardManager;
import flipboard.util.ActivityUtil;

import rx.Observable;

public class BuildFlipboardNotification extends FLNotification {

    public BuildFlipboardNotification() {
        // The fixed id 4 serves both as the id the notification is posted under and as its
        // PendingIntent request code.
        super(4);
    }

    @Override
    protected final Observable<Notification> buildNotification(Context context) {
        String title = context.getResources().getString(R.string.build_notification_title);
        String text = context.getResources().getString(R.string.build_notification_text);

        if (FlipboardManager.instance.isBeta) {
            title += " beta";
        }

        // creates a launch intent, wraps it in a PendingIntent and passes it to the NotificationCompat.Builder
        Intent intent = LaunchActivity.createIntent(context);
        intent.putExtra("extra_first_launch_start_page", 1);
        intent.putExtra("extra_from_reminder_notification", true);
        intent.putExtra("extra_notification_id", this.notificationId);
        // FLAG_CANCEL_CURRENT discards any earlier PendingIntent with the same request code before
        // making this one, so a tap always delivers the current extras.
        PendingIntent activity = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentIntent(activity);
        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setColor(context.getResources().getColor(R.color.brand_accent));
        builder.setContentTitle(title);
        builder.setContentText(text);
        // Keeps sound and vibration from repeating if the notification is posted again while still
        // shown.
        builder.setOnlyAlertOnce(true);
        // The light blinks white, on for 800 ms and off for 1200 ms.
        builder.setLights(Color.WHITE, 800, 1200);
        NotificationCompat.BigPictureStyle pictureStyle = new NotificationCompat.BigPictureStyle(builder);
        pictureStyle.bigPicture(BitmapFactory.decodeResource(context.getResources(), R.drawable.build_notification_picture));
        pictureStyle.setSummaryText(text);

        builder.setTicker(text);
        final Notification notification = builder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        return Observable.just(notification);
    }
}
