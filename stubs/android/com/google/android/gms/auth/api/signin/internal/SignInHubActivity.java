// Stand-in for Google Play services' sign-in screen (not reachable here): finishes at once as the person would, with the account the system property stubs.google.account names, or cancelled when none is set.
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.api.credentials.Credential;

import java.util.Arrays;

/**
 * Serves both the sign-in intent (ACTION_SIGN_IN: the result holds EXTRA_EMAIL) and the hint
 * picker (ACTION_HINT: the result holds a Credential for the account, of the requested account
 * types). The manifest must declare it.
 */
public class SignInHubActivity extends Activity {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.SIGN_IN";
    public static final String ACTION_HINT = "com.google.android.gms.auth.HINT";
    public static final String EXTRA_EMAIL = "com.google.android.gms.auth.EMAIL";
    public static final String EXTRA_ACCOUNT_TYPES = "com.google.android.gms.auth.ACCOUNT_TYPES";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String account = System.getProperty(GoogleAuthUtil.ACCOUNT_PROPERTY);
        if (TextUtils.isEmpty(account)) {
            setResult(RESULT_CANCELED);
        } else if (ACTION_HINT.equals(getIntent().getAction())) {
            String[] accountTypes = getIntent().getStringArrayExtra(EXTRA_ACCOUNT_TYPES);
            Credential credential = new Credential(account, null, Arrays.asList(accountTypes == null ? new String[0] : accountTypes));
            setResult(RESULT_OK, new Intent().putExtra(Credential.EXTRA_KEY, credential));
        } else {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_EMAIL, account));
        }
        finish();
    }
}
