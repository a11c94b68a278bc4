// Stand-in for Google Play services' instance id (GCM is not reachable here): issues this install its id, kept in the app's private preferences, and per sender and scope a registration token made from it.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {
    private static final String PREFS_NAME = "com.google.android.gms.iid";
    private static final String KEY_ID = "id";

    private final SharedPreferences store;

    private InstanceID(Context context) {
        store = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    /** The id of this install: issued on first use, the same until the app's data is cleared. */
    public String getId() {
        String id = store.getString(KEY_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            store.edit().putString(KEY_ID, id).apply();
        }
        return id;
    }

    /** A blocking call: it refuses the main thread. */
    public String getToken(String authorizedEntity, String scope) throws IOException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IOException("asked on the main thread");
        }
        return getId() + ":" + authorizedEntity + ":" + scope;
    }
}
