/*
 * Wraps the intent actions of an external account app. isSupported asks the package manager
 * whether any activity answers the access-token action. The request methods start that app for a
 * result, and the static getters read the extras that the calling activity receives in
 * onActivityResult. Auth-code and sign-in requests share request code 8946, so the caller tells
 * them apart by the extras, using hasAuthCode versus isSignInSuccessful.
 */
package flipboard.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Samsung account sign-in through the Samsung account app, offered when that app is there to
 * answer. Its results arrive under request code 8946 (auth code or sign-in) and 8947 (access
 * token), in the extras read below.
 */
public class SamsungHelper {
    static final int REQUEST_SIGN_IN = 8946;
    static final int REQUEST_ACCESS_TOKEN = 8947;
    static final String ACTION_REQUEST_AUTH_CODE = "com.samsung.account.action.REQUEST_AUTH_CODE";
    static final String ACTION_SIGN_IN = "com.samsung.account.action.SIGN_IN";
    static final String ACTION_REQUEST_ACCESS_TOKEN = "com.samsung.account.action.REQUEST_ACCESS_TOKEN";

    /**
     * Only the access-token action is probed. MATCH_DEFAULT_ONLY limits the match to activities
     * that accept implicit intents, which is how every request below is started.
     */
    public static boolean isSupported(Context context) {
        return context.getPackageManager().resolveActivity(new Intent(ACTION_REQUEST_ACCESS_TOKEN), PackageManager.MATCH_DEFAULT_ONLY) != null;
    }

    /**
     * Gives the same answer as isSupported.
     */
    public static boolean isAvailable(Context context) {
        return isSupported(context);
    }

    public static void requestAuthCode(Activity activity) {
        activity.startActivityForResult(new Intent(ACTION_REQUEST_AUTH_CODE), REQUEST_SIGN_IN);
    }

    public static void startSignIn(Activity activity) {
        activity.startActivityForResult(new Intent(ACTION_SIGN_IN), REQUEST_SIGN_IN);
    }

    public static void requestAccessToken(Activity activity) {
        activity.startActivityForResult(new Intent(ACTION_REQUEST_ACCESS_TOKEN), REQUEST_ACCESS_TOKEN);
    }

    /**
     * Every getter accepts a null result intent, which onActivityResult delivers when the called
     * activity sets no data, e.g. when it is cancelled.
     */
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
