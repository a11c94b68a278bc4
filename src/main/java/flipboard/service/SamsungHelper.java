package flipboard.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import flipboard.util.Log;

/**
 * Samsung account sign-in. Stand-in: the Samsung account service is not available here, so it is
 * reported unsupported and the sign-in screens are never offered. The results would arrive under
 * request code 8946 (auth code or sign-in) and 8947 (access token), in the extras read below.
 */
public class SamsungHelper {
    static final Log log = Log.getLogger("samsung");
    static final int REQUEST_SIGN_IN = 8946;
    static final int REQUEST_ACCESS_TOKEN = 8947;

    public static boolean isSupported(Context context) {
        return false;
    }

    public static boolean isAvailable(Context context) {
        return isSupported(context);
    }

    public static void requestAuthCode(Activity activity) {
        log.warn("Samsung account sign-in is not available");
    }

    public static void startSignIn(Activity activity) {
        log.warn("Samsung account sign-in is not available");
    }

    public static void requestAccessToken(Activity activity) {
        log.warn("Samsung account sign-in is not available");
    }

    public static boolean hasAuthCode(Intent data) {
        return data != null && data.getStringExtra("authcode") != null;
    }

    public static boolean isSignInSuccessful(Intent data) {
        return data != null && data.getBooleanExtra("signin_success", false);
    }

    public static String getAccessToken(Intent data) {
        return data != null ? data.getStringExtra("access_token") : null;
    }

    public static String getTokenSecret(Intent data) {
        return data != null ? data.getStringExtra("access_token_secret") : null;
    }

    public static String getUserId(Intent data) {
        return data != null ? data.getStringExtra("user_id") : null;
    }
}
