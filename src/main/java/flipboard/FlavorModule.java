/*
 * Supplies the flavor-specific pieces used at startup: a GCM-backed push service manager and the
 * intent for the first onboarding screen.
 */
package flipboard;

import android.content.Context;
import android.content.Intent;

import flipboard.activities.FirstLaunchCategoryPickerActivity;
import flipboard.activities.FirstLaunchCoverActivity;
import flipboard.app.FlipboardApplication;
import flipboard.gcm.GCMPushServiceManager;
import flipboard.service.FlipboardManager;
import flipboard.service.PushServiceManager;

public class FlavorModule {

    public static PushServiceManager createPushServiceManager(Context context) {
        return new GCMPushServiceManager(context);
    }

    /**
     * Both conditions must hold for the cover screen, so a later launch outside tv mode also opens
     * the category picker.
     */
    public static Intent createFirstLaunchIntent(Context context) {
        // The cover screen is only shown outside tv mode; otherwise go straight to the category picker
        if (!FlipboardApplication.instance.tvMode && FlipboardManager.instance.isFirstLaunch()) {
            return new Intent(context, FirstLaunchCoverActivity.class);
        } else {
            return new Intent(context, FirstLaunchCategoryPickerActivity.class);
        }
    }
}
