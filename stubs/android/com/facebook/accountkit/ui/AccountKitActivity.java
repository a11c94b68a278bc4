// Stand-in for the Facebook Account Kit login screen (its service is not reachable here): finishes at once as the person would, with the authorization code the system property stubs.accountkit.code names and the access token stubs.accountkit.token names, or cancelled when neither is set.
package com.facebook.accountkit.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

/** See stubs/README.md for the sign-in settings. The manifest must declare it. */
public class AccountKitActivity extends Activity {
    public static final String CODE_PROPERTY = "stubs.accountkit.code";
    public static final String TOKEN_PROPERTY = "stubs.accountkit.token";
    public static final String EXTRA_AUTH_CODE = "account_kit_auth_code";
    public static final String EXTRA_ACCESS_TOKEN = "account_kit_access_token";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String code = System.getProperty(CODE_PROPERTY);
        String token = System.getProperty(TOKEN_PROPERTY);
        if (TextUtils.isEmpty(code) && TextUtils.isEmpty(token)) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_AUTH_CODE, code).putExtra(EXTRA_ACCESS_TOKEN, token));
        }
        finish();
    }
}
