/*
 * Wraps Facebook's LoginManager for a read-permission login. The permissions come from a
 * comma-separated config value, so "a,b" gives two entries. login registers a new callback and
 * then starts the flow. The host activity must pass its onActivityResult here, or the callback
 * never fires.
 */
package flipboard.service;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;

import flipboard.toolbox.JavaUtil;

import java.util.List;

public class FacebookApiHelper {
    private final List<String> readPermissions;
    private CallbackManager callbackManager;

    public FacebookApiHelper() {
        this.callbackManager = CallbackManager.Factory.create();
        this.readPermissions = JavaUtil.toList(FlipboardManager.instance.getConfig().FacebookSingleSignOnReadPermissions.split(","));
    }

    public final void login(final Activity context, final FacebookApiHelper$LoginResultHandler loginHandler) {
        // Each call registers another callback with the shared LoginManager through this helper's
        // CallbackManager.
        LoginManager.getInstance().registerCallback(this.callbackManager, new FacebookApiHelper$1(this, loginHandler));
        LoginManager.getInstance().logInWithReadPermissions(context, this.readPermissions);
    }

    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        this.callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
