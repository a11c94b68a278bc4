// Stand-in for the Facebook SDK (its service is not reachable here): routes activity results to the login callbacks registered with it.
package com.facebook;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

public interface CallbackManager {

    final class Factory {
        private Factory() {
        }

        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }

    /** Call from onActivityResult; true when the result belonged to a registered callback. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
