/*
 * Runs a Facebook SDK login without any view of its own, then sends the resulting access token to
 * FlipboardManager.loginWithToken. onCreate logs out of any earlier Facebook session and registers
 * this fragment as the LoginManager callback. onCreateView reads the mode and flags from the
 * arguments and may start the login at once. onActivityResult passes the SDK result through the
 * CallbackManager, which calls onSuccess, onCancel or onError. onSuccess uses the granted
 * permissions to decide between a second publish request and a token login.
 */
package flipboard.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import flipboard.model.UserInfo;
import flipboard.service.DialogHandler;
import flipboard.service.Flap$TypedResultObserver;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.ServiceReloginObserver;
import flipboard.toolbox.JavaUtil;
import flipboard.util.Log;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class FacebookAuthenticateFragment extends Fragment implements FacebookCallback {
    public static final Log log = Log.getLogger("servicelogin");
    private boolean allPermissions;
    FacebookAuthenticateFragment$FragmentAction fragmentAction;
    private boolean hasReadPermissions;
    /**
     * Set while a token login is pending and cleared by FacebookAuthenticateFragment$1 on either
     * outcome. onSuccess ignores SDK results while it is set.
     */
    AtomicBoolean loginInProgress = new AtomicBoolean();
    public String errorMessage;

    public final FlipboardManager flipboardManager = FlipboardManager.instance;
    private CallbackManager callbackManager;
    /**
     * Both lists come from comma-separated config strings split once at construction, so "a,b"
     * becomes a and b with no trimming of spaces.
     */
    private final List<String> readPermissions = JavaUtil.toList(this.flipboardManager.getConfig().FacebookSingleSignOnReadPermissions.split(","));
    private final List<String> publishPermissions = JavaUtil.toList(this.flipboardManager.getConfig().FacebookSingleSignOnPublishPermissions.split(","));
    private boolean relogin;
    public ServiceReloginObserver reloginObserver = null;
    private boolean requestingPublish;
    private boolean openNewSessionOnCreate;
    Section section;
    boolean finishOnComplete;
    boolean startSectionOnSuccess;

    @Override
    public final void onSuccess(Object obj) {
        LoginResult loginResult = (LoginResult) obj;
        // A null result or token, or a login that is already pending, makes this callback do
        // nothing.
        if (!this.loginInProgress.get() && loginResult != null && loginResult.getAccessToken() != null) {
            this.hasReadPermissions = loginResult.getAccessToken().getPermissions().containsAll(this.readPermissions);
            boolean containsAll = loginResult.getAccessToken().getPermissions().containsAll(this.publishPermissions);
            if (this.hasReadPermissions) {
                // Read permissions granted but not publish: with allPermissions set, startLogin
                // runs a second SDK login that asks for publish permissions, because
                // hasReadPermissions is now true; without allPermissions the read-only token is
                // used.
                if (!containsAll) {
                    this.relogin = false;
                    if (this.allPermissions) {
                        log.info("FacebookAuthenticateFragment - Closing Read Permission session and starting Publish Permission session");
                        startLogin();
                        return;
                    }
                    log.info("FacebookAuthenticateFragment - Read permissions are set, this is all we need right now");
                    loginWithToken(loginResult.getAccessToken().getToken());
                } else if (!this.relogin || this.fragmentAction != FacebookAuthenticateFragment$FragmentAction.RELOGIN_TO_FACEBOOK_SERVICE) {
                    log.info("FacebookAuthenticateFragment - Both permissions set, attempting to connect with Flipboard services");
                    loginWithToken(loginResult.getAccessToken().getToken());
                } else if (this.reloginObserver != null) {
                    this.reloginObserver.onRelogin(this.errorMessage);
                }
            } else if (!this.allPermissions) {
                loginWithToken(loginResult.getAccessToken().getToken());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logging out first makes each fragment start from a fresh SDK session rather than a
        // cached token.
        LoginManager.getInstance().logOut();
        this.callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(this.callbackManager, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            this.fragmentAction = (FacebookAuthenticateFragment$FragmentAction) getArguments().getSerializable("fragmentAction");
            // Defaults: opening the section and finishing the activity are on; a new session, all
            // permissions and publish requests are off.
            this.startSectionOnSuccess = getArguments().getBoolean("startSectionAfterSuccess", true);
            this.finishOnComplete = getArguments().getBoolean("finishActivityOnComplete", true);
            this.openNewSessionOnCreate = getArguments().getBoolean("openNewSessionOnCreate", false);
            this.allPermissions = getArguments().getBoolean("getAllPermissions", false);
            this.requestingPublish = getArguments().getBoolean("requestingPublishPermissions", false);
            this.errorMessage = getArguments().getString("errorMessage");
            // When arguments are present, a missing message becomes an empty string before it can
            // reach reloginObserver.
            if (this.errorMessage == null) {
                this.errorMessage = "";
            }
        }
        // Relogin mode overrides the arguments: it always opens a new session for all permissions
        // and, when done, dismisses the loading dialog instead of finishing the activity.
        if (this.fragmentAction == FacebookAuthenticateFragment$FragmentAction.RELOGIN_TO_FACEBOOK_SERVICE) {
            this.allPermissions = true;
            this.openNewSessionOnCreate = true;
            this.finishOnComplete = false;
            this.startSectionOnSuccess = false;
            this.relogin = true;
        }
        if (this.openNewSessionOnCreate) {
            startLogin();
        }
        return null;
    }

    // Asks for read permissions first, publish permissions once read access is granted or publish was requested
    private void startLogin() {
        if (this.requestingPublish || this.hasReadPermissions) {
            // Each publish permission is checked before the request. The first one that is not a
            // publish permission stops it with FacebookException.
            LoginManager.getInstance().logInWithPublishPermissions(this, this.publishPermissions);
        } else {
            LoginManager.getInstance().logInWithReadPermissions(this, this.readPermissions);
        }
    }

    @Override
    public final void onCancel() {
        // A cancel closes the activity only in ADD_TO_EXISTING_ACCOUNT mode; a cancelled relogin
        // leaves it open.
        if (this.fragmentAction == FacebookAuthenticateFragment$FragmentAction.ADD_TO_EXISTING_ACCOUNT) {
            finishActivity();
        }
    }

    @Override
    public final void onError(FacebookException error) {
        // SDK errors close the host only when it is a ServiceLoginActivity; any other host stays
        // open with no message.
        if (getActivity() instanceof ServiceLoginActivity) {
            finishActivity();
        }
    }

    private void finishActivity() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    private void loginWithToken(String facebookAccessToken) {
        // The flag is set before the request goes out, so SDK results that arrive while the login
        // is pending are ignored.
        this.loginInProgress.set(true);
        DialogHandler.showLoadingDialog((FlipboardActivity) getActivity());
        switch (this.fragmentAction) {
            case ADD_TO_EXISTING_ACCOUNT:
                this.flipboardManager.loginWithToken("facebook", facebookAccessToken, createLoginObserver());
                return;
            case RELOGIN_TO_FACEBOOK_SERVICE:
                this.flipboardManager.loginWithToken("facebook", facebookAccessToken, createLoginObserver());
                return;
            default:
                return;
        }
    }

    private Flap$TypedResultObserver<UserInfo> createLoginObserver() {
        return new FacebookAuthenticateFragment$1(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding is required so that the CallbackManager registered in onCreate can invoke
        // onSuccess, onCancel or onError.
        this.callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
