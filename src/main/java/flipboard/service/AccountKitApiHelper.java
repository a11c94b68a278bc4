package flipboard.service;

import android.app.Activity;
import android.content.Intent;

import com.facebook.accountkit.ui.AccountKitActivity;

/**
 * Phone-number sign-in through Account Kit: its login screen answers under request code 8944 with
 * the auth code or access token in the extras read below.
 */
public class AccountKitApiHelper {
    static final int REQUEST_LOGIN = 8944;

    final Activity activity;

    public AccountKitApiHelper(Activity activity) {
        this.activity = activity;
    }

    public static void startLogin(Activity activity) {
        activity.startActivityForResult(new Intent(activity, AccountKitActivity.class), REQUEST_LOGIN);
    }

    public static String getAuthCode(Intent data) {
        return data != null ? data.getStringExtra("account_kit_auth_code") : null;
    }

    public static String getAccessToken(Intent data) {
        return data != null ? data.getStringExtra("account_kit_access_token") : null;
    }
}
