// Stand-in for the Samsung account app (not reachable here): its sign-in, auth code and access token screens finish at once as the person would, for the Samsung account the system property stubs.samsung.account names, with the access token stubs.samsung.token names, or cancelled when none is set.
package com.samsung.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.UUID;

/** See stubs/README.md for the sign-in settings. The manifest must declare it for the three actions. */
public class SamsungAccountActivity extends Activity {
    public static final String ACCOUNT_PROPERTY = "stubs.samsung.account";
    public static final String TOKEN_PROPERTY = "stubs.samsung.token";
    public static final String ACTION_SIGN_IN = "com.samsung.account.action.SIGN_IN";
    public static final String ACTION_REQUEST_AUTH_CODE = "com.samsung.account.action.REQUEST_AUTH_CODE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String account = System.getProperty(ACCOUNT_PROPERTY);
        String token = System.getProperty(TOKEN_PROPERTY);
        String action = getIntent().getAction();
        if (TextUtils.isEmpty(account)) {
            setResult(RESULT_CANCELED);
        } else if (ACTION_SIGN_IN.equals(action)) {
            setResult(RESULT_OK, new Intent().putExtra("signin_success", true));
        } else if (ACTION_REQUEST_AUTH_CODE.equals(action)) {
            // a one-time code for this request
            setResult(RESULT_OK, new Intent().putExtra("authcode", UUID.randomUUID().toString()));
        } else if (TextUtils.isEmpty(token)) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("access_token", token).putExtra("user_id", account));
        }
        finish();
    }
}
