package flipboard.util;

import android.content.SharedPreferences;

import flipboard.service.FlipboardManager;
import flipboard.toolbox.usage.UsageEvent;

/**
 * Counts the good moments of use (flips, opened items) since the last crash. Once enough add up,
 * the user counts as happy, which is reported once per stretch without a crash.
 */
public class HappyUser {
    static final String KEY_EVENTS = "happy_user_events";
    static final String KEY_REPORTED = "happy_user_reported";
    /** Good moments without a crash after which the user counts as happy. */
    static final int HAPPY_THRESHOLD = 100;

    public static void onDetailOpened() {
        postHappyEvent();
    }

    public static void postHappyEvent() {
        FlipboardManager manager = FlipboardManager.instance;
        if (manager == null) {
            return;
        }
        SharedPreferences prefs = manager.sharedPreferences;
        int events = prefs.getInt(KEY_EVENTS, 0) + 1;
        SharedPreferences.Editor editor = prefs.edit().putInt(KEY_EVENTS, events);
        if (events >= HAPPY_THRESHOLD && !prefs.getBoolean(KEY_REPORTED, false)) {
            editor.putBoolean(KEY_REPORTED, true);
            UsageEvent.create(UsageEvent.EventAction.display, UsageEvent.EventCategory.general)
                    .set(UsageEvent.CommonEventData.type, "happy_user")
                    .submit();
        }
        editor.apply();
    }

    /**
     * A crash starts the count over. Written at once, because the process is about to end.
     */
    public static void recordCrash() {
        FlipboardManager manager = FlipboardManager.instance;
        if (manager == null) {
            return;
        }
        manager.sharedPreferences.edit().putInt(KEY_EVENTS, 0).putBoolean(KEY_REPORTED, false).commit();
    }
}
