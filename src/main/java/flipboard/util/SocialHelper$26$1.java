/*
 * Handles the result of the login started by SocialHelper$26. On RESULT_OK it tells the observer
 * whether the user now holds an account for the service, judged by getAccountForService returning
 * non-null; other results report nothing.
 */
package flipboard.util;

import android.app.Activity;
import android.content.Intent;

import flipboard.activities.FlipboardActivity$ActivityResultListener;

class SocialHelper$26$1 implements FlipboardActivity$ActivityResultListener {
    final SocialHelper$26 outer;

    SocialHelper$26$1(SocialHelper$26 anonymousClass26) {
        this.outer = anonymousClass26;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            this.outer.observer.onLoginResult(SocialHelper.flipboardManager.user.getAccountForService(this.outer.service.id) != null, this.outer.service);
        }
    }
}
