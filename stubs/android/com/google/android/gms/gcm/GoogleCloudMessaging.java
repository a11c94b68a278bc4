// Stand-in for Google Play services' GCM client (not reachable here): the scope of the registration tokens InstanceID issues.
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {
    public static final String INSTANCE_ID_SCOPE = "GCM";
}
