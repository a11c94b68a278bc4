/*
 * Builds a tappable notification whose expanded form shows the full text, with an optional
 * downloaded image as the large icon. buildNotification prepares a PendingIntent to
 * FlipboardUrlHandler carrying the usage bundle, the notification id, the pinned item id and the
 * optional URL. It then picks an image stream: a 300x300 center-cropped load when imageUrl is set,
 * otherwise a stream emitting a single null. The map step fills the builder the same way in both
 * cases. So a missing URL, a timeout or a load error all yield a notification without a large
 * icon.
 */
package flipboard.notifications;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.format.DateUtils;

import flipboard.app.R;
import flipboard.service.FlipboardUrlHandler;
import flipboard.util.Load;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

/**
 * A notification layout that has big text and an optional large icon in it.
 * See {@link BigPictureStyleNotification} for one with a big image.
 */
public class BigTextStyleNotification extends FLNotification {
    String title;
    final String text;
    private final String url;
    private final String imageUrl;
    final long timestamp;
    private String pinnedItemId;
    private final Bundle usage;

    public BigTextStyleNotification(int id, String title, String text, String url, String imageUrl, long timestamp, String pinnedItemId, Bundle usage) {
        super(id);
        this.title = title;
        this.text = text;
        this.url = url;
        this.imageUrl = imageUrl;
        this.timestamp = timestamp;
        this.pinnedItemId = pinnedItemId;
        this.usage = usage;
    }

    @Override
    protected final Observable<Notification> buildNotification(final Context context) {
        // Specify the activity to start when the notification is tapped
        Intent intent = new Intent(context, FlipboardUrlHandler.class);
        intent.putExtra("extra_notification_usage", usage);
        intent.putExtra("extra_notification_id", notificationId);
        intent.putExtra("extra_pinned_item_id", pinnedItemId);
        // Without a URL the intent has no data and the handler relies on the extras alone.
        if (url != null) {
            intent.setData(Uri.parse(url));
        }
        // The request code is the notification id, so each notification keeps its own
        // PendingIntent, and FLAG_UPDATE_CURRENT refreshes the extras for a repeated id.
        final PendingIntent activity = PendingIntent.getActivity(
                context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        Observable<Bitmap> iconObservable;
        if (imageUrl != null) {
            iconObservable = Load.createLoader(context).load(imageUrl).centerCrop()
                    .asBitmap(300, 300)
                    .timeout(30L, TimeUnit.SECONDS)
                    .onErrorReturn(imageErrorHandler);
        } else {
            // Emitting null rather than an empty stream keeps the map step running, so the
            // notification is still built when there is no image.
            iconObservable = Observable.just(null);
        }
        return iconObservable
                .map(new Func1() {
                    @Override
                    public Object call(Object notImage) {
                        Bitmap image = (Bitmap) notImage;
                        builder.setContentIntent(activity);
                        builder.setSmallIcon(R.drawable.ic_notification);
                        builder.setColor(context.getResources().getColor(R.color.brand_accent));
                        // A null image leaves the large icon unset.
                        builder.setLargeIcon(image);
                        // Seconds to milliseconds, e.g. 60 gives 60,000 ms; a timestamp of zero or
                        // below uses the current time instead.
                        long notificationTimestamp = timestamp > 0 ? (timestamp * DateUtils.SECOND_IN_MILLIS) : System.currentTimeMillis();
                        builder.setWhen(notificationTimestamp);
                        builder.setContentTitle(title);
                        builder.setContentText(text);
                        // Constructing the style with the builder attaches it, so the expanded
                        // view shows the whole text instead of the single collapsed line.
                        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle(builder);
                        bigTextStyle.bigText(text);
                        builder.setTicker(text);
                        Notification notification = builder.build();
                        // FLAG_AUTO_CANCEL removes the notification after the user taps it.
                        notification.flags |= Notification.FLAG_AUTO_CANCEL;
                        return notification;
                    }
                });
    }
}
