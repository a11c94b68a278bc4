/*
 * Base for push-notification backends, whose subclasses report support and register or unregister
 * users. isPushAllowed requires push not to be disabled app-wide and a non-null user who either
 * has a uid or, failing that, the static pushEnabled flag to be true.
 */
package flipboard.service;

import android.content.Context;

import flipboard.util.Log;

public abstract class PushServiceManager {
    public static Log log = Log.getLogger("push notification");
    protected static boolean pushEnabled = true;

    public Context context;

    public PushServiceManager(Context context) {
        this.context = context;
    }

    public abstract boolean isSupported(Context paramContext);

    public abstract void registerUser(User user);

    public abstract void stop();

    public abstract void unregisterUser(User user);

    public static boolean isPushAllowed(User user) {
        return !FlipboardManager.instance.pushNotificationsDisabled && user != null && (user.hasUid() || pushEnabled);
    }
}
