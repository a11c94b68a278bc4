// Stand-in for Google Play services (not reachable here): thrown when Play services needs the user to repair it; the stand-ins never throw it.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
    public GooglePlayServicesRepairableException(String message) {
        super(message);
    }
}
