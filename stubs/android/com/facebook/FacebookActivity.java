// Stand-in for the Facebook login screen (its service is not reachable here): finishes at once as the person would, granting the requested permissions with the token the system property stubs.facebook.token names, or cancelled when none is set.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

/** See stubs/README.md for the sign-in settings. The manifest must declare it. */
public class FacebookActivity extends Activity {
    public static final String TOKEN_PROPERTY = "stubs.facebook.token";
    public static final String EXTRA_PERMISSIONS = "com.facebook.PERMISSIONS";
    public static final String EXTRA_TOKEN = "com.facebook.TOKEN";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String token = System.getProperty(TOKEN_PROPERTY);
        if (TextUtils.isEmpty(token)) {
            setResult(RESULT_CANCELED);
        } else {
            Intent result = new Intent()
                    .putExtra(EXTRA_TOKEN, token)
                    .putStringArrayListExtra(EXTRA_PERMISSIONS, getIntent().getStringArrayListExtra(EXTRA_PERMISSIONS));
            setResult(RESULT_OK, result);
        }
        finish();
    }
}
