package flipboard.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import flipboard.app.FlipboardApplication;
import flipboard.notifications.BuildFlipboardNotification;
import flipboard.notifications.FLNotification;
import flipboard.service.FlipboardManager;
import flipboard.util.Log;

/**
 * Reminds a user who left the first launch unfinished: a day after leaving the cover screen, the
 * reminder notification (BuildFlipboardNotification) is shown, unless the first launch was
 * finished by then. Its tap opens the cover screen again.
 */
public class FirstLaunchReminderReceiver extends BroadcastReceiver {
    static final Log log = Log.getLogger("firstlaunch");
    static final long REMINDER_DELAY_MS = 24 * 60 * 60 * 1000L;
    static final int NOTIFICATION_ID = 4;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (FlipboardManager.instance != null && FlipboardManager.instance.isFirstLaunch()) {
            log.info("showing the first launch reminder");
            new BuildFlipboardNotification().show(context);
        }
    }

    private static PendingIntent getAlarmIntent(Context context, int flags) {
        Intent intent = new Intent(context, FirstLaunchReminderReceiver.class);
        return PendingIntent.getBroadcast(context, 0, intent, flags);
    }

    public static void scheduleNotification(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + REMINDER_DELAY_MS,
                getAlarmIntent(context, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * The user is back: a reminder still pending counts from now.
     */
    public static void refreshNotification(Context context) {
        if (getAlarmIntent(context, PendingIntent.FLAG_NO_CREATE) != null) {
            scheduleNotification(context);
        }
    }

    public static void dismissNotification() {
        FLNotification.cancelNotification(FlipboardApplication.instance, NOTIFICATION_ID);
    }
}
