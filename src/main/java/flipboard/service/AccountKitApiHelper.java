package flipboard.service;

import android.app.Activity;
import android.content.Intent;

import flipboard.util.Log;

/**
 * Phone-number sign-in through Account Kit. Stand-in: Account Kit is not available here, so the
 * login screen never opens and no result arrives. A result would come under request code 8944
 * with the auth code or access token in the extras read below.
 */
public class AccountKitApiHelper {
    static final Log log = Log.getLogger("accountkit");
    static final int REQUEST_LOGIN = 8944;

    final Activity activity;

    public AccountKitApiHelper(Activity activity) {
        this.activity = activity;
    }

    public static void startLogin(Activity activity) {
        log.warn("Account Kit sign-in is not available");
    }

    public static String getAuthCode(Intent data) {
        return data != null ? data.getStringExtra("account_kit_auth_code") : null;
    }

    public static String getAccessToken(Intent data) {
        return data != null ? data.getStringExtra("account_kit_access_token") : null;
    }
}
