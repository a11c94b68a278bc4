// Stand-in for Google Play services (not reachable here): the credentials API, reached as Auth.CredentialsApi.
package com.google.android.gms.auth.api.credentials;

import android.app.PendingIntent;

import com.google.android.gms.common.api.GoogleApiClient;

public interface CredentialsApi {
    /** The hint picker; its result intent holds the picked Credential under Credential.EXTRA_KEY. */
    PendingIntent getHintPickerIntent(GoogleApiClient client, HintRequest request);
}
