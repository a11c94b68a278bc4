/*
 * Base for the app's notifications; each subclass supplies buildNotification, which returns a
 * stream emitting the built Notification. createNotification wraps that stream to copy the shared
 * deleteIntent onto each non-null result and to track it as a background request. show subscribes
 * to it and posts each result under notificationId. cancelNotification removes a posted
 * notification by id, and imageErrorHandler lets subclasses turn image-load failures into a null
 * bitmap.
 */
package flipboard.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

import flipboard.io.NetworkManager;
import flipboard.service.FlipboardManager;
import flipboard.toolbox.rx.ObserverAdapter;
import flipboard.util.FlipboardUtil;
import flipboard.util.FlipboardUtil$ErrorSeverity;
import flipboard.util.Log;

import rx.Observable;
import rx.functions.Func1;

public abstract class FLNotification {

    public static final Log log = Log.getLogger("notification");

    public static int defaultId = 7;

    PendingIntent deleteIntent;

    public int notificationId;

    public FLNotification(int notificationId) {
        this.notificationId = notificationId;
    }

    /**
     * Nothing is built until this subscribes; posting happens when the stream emits, and a null
     * result is skipped instead of posted.
     */
    public void show(final Context context) {
        createNotification(context).subscribe(new ObserverAdapter() {
            @Override
            public void onNext(Object o /* Notification */) {
                Notification notification = (Notification) o;
                if (notification != null) {
                    final NotificationManager notificationManager = (NotificationManager)
                            context.getSystemService(Context.NOTIFICATION_SERVICE);

                    try {
                        // Posting again with the same id replaces the notification already shown
                        // under that id.
                        notificationManager.notify(notificationId, notification);
                    } catch (SecurityException e) {
                        // report the failure instead of crashing
                        FlipboardUtil.reportError(new RuntimeException(e), FlipboardUtil$ErrorSeverity.INFO, notification.toString());
                    }
                }
            }
        });
    }

    public static void cancelNotification(Context context, int id) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(id);
    }

    public final Observable<Notification> createNotification(Context context) {
        return buildNotification(context)
                .map(new Func1() {
                    @Override
                    public Object call(Object notification) {
                        // deleteIntent runs when the user dismisses the notification; a null
                        // result passes through untouched.
                        if (notification != null) {
                            ((Notification) notification).deleteIntent = deleteIntent;
                        }
                        return notification;
                    }
                })
                .compose(NetworkManager.instance.trackBackgroundRequest("Notification images"));
    }


    protected abstract Observable<Notification> buildNotification(Context context);

    /**
     * Returns null for any image error so the subclasses' map steps still run and produce a
     * notification without the image; the stack trace is printed only on beta builds.
     */
    protected static final Func1<Throwable, ? extends Bitmap> imageErrorHandler = new Func1<Throwable, Bitmap>() {
        @Override
        public Bitmap call(Throwable throwable) {
            if (FlipboardManager.instance.isBeta) {
                throwable.printStackTrace();
            }
            return null;
        }
    };
}
