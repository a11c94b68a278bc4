/*
 * Routes Flipboard sign-in and account creation (service token, email and password, new account)
 * through FlipboardManager and Flap, and reports each outcome to a LoginResultListener. Each
 * public entry point starts an asynchronous request, then turns the Observer or result-observer
 * callback into an onLoginSuccess or onLoginError call. Both notifications go through
 * notifySignInSucceeded or notifySignInFailed, which post to FlipboardManager.runOnUiThread, so
 * listeners are not called on the caller's stack. Credential login can instead end in a
 * SwitcharooHandler callback with no listener call.
 */
package flipboard.util;

import android.text.TextUtils;

import flipboard.model.UserInfo;
import flipboard.service.Flap;
import flipboard.service.FlipboardManager;
import flipboard.service.FlipboardManager$CreateAccountMessage;
import flipboard.service.FlipboardManager$LoginMessage;
import flipboard.service.Flap$LoginOrCreateRequestWithServiceWithTokenRequest;
import flipboard.service.Flap$TypedResultObserver;
import flipboard.toolbox.Observer;

public class AccountHelper {

    /**
     * The flipboard value is used only by the email and password paths, since parseSignInMethod
     * has no case that yields it.
     */
    public enum SignInMethod {
        flipboard,
        facebook,
        facebookaccountkit,
        google,
        samsung,
        twitter,
        wechat
    }

    /**
     * A name matching no case throws IllegalArgumentException; for example "google" and
     * "flipboard" both throw, since only "googleplus" maps to google. A null name throws
     * NullPointerException from the string switch.
     */
    public static SignInMethod parseSignInMethod(String service) {
        SignInMethod signInMethod;
        switch (service) {
        case "facebook":
            signInMethod = SignInMethod.facebook;
            break;
        case "googleplus":
            signInMethod = SignInMethod.google;
            break;
        case "samsung":
            signInMethod = SignInMethod.samsung;
            break;
        case "twitter":
            signInMethod = SignInMethod.twitter;
            break;
        case "facebookaccountkit":
            signInMethod = SignInMethod.facebookaccountkit;
            break;
        case "wechat":
            signInMethod = SignInMethod.wechat;
            break;
        default:
            throw new IllegalArgumentException("Service " + service + " not supported!");
        }
        return signInMethod;
    }

    /**
     * Callbacks arrive from tasks posted to FlipboardManager.runOnUiThread; hasTableOfContents
     * comes from UserInfo.hasToc, except in credential login, which always passes true.
     */
    public interface LoginResultListener {
        void onLoginSuccess(SignInMethod method, boolean hasTableOfContents);

        void onLoginError(String failureMessage);
    }

    /**
     * Called from a UI-thread task when credential login reports SWITCHAROO; the listener gets no
     * result in that case.
     */
    public interface SwitcharooHandler {
        void onSwitcharooRequired();
    }

    /**
     * Overload that sends no profile JSON.
     */
    public static void loginWithServiceToken(final String service, String token, boolean newAccount, final LoginResultListener
            listener) {
        loginWithServiceToken(service, token, null, newAccount, listener);
    }

    public static void loginWithServiceToken(final String service, String token, final String profileJson, final boolean newAccount, final
    LoginResultListener listener) {
        // A null or empty token fails at once with a null message and sends no request.
        if (TextUtils.isEmpty(token)) {
            notifySignInFailed(listener, null);
            return;
        }
        // The same observer serves both endpoints below.
        Flap$TypedResultObserver observer = new Flap$TypedResultObserver<UserInfo>() {
            @Override
            public void onSuccess(final UserInfo info) {
                // A reply with success false counts as failure and passes its errormessage; a null
                // info passes null.
                if (info != null && info.success) {
                    FlipboardManager flipboardManager = FlipboardManager.instance;
                    // The listener is told of success only after processUserInfo notifies, so user
                    // state is updated first. The service must be one parseSignInMethod accepts,
                    // or this step throws instead of notifying.
                    flipboardManager.processUserInfo(info, new Observer() {
                        @Override
                        public void onNotify(Object source, Object message, Object argument) {
                            // Only new accounts trigger onUserLoggedIn; connecting a service to
                            // the current account does not.
                            if (newAccount) {
                                FlipboardManager.instance.onUserLoggedIn();
                            }
                            notifySignInSucceeded(listener, parseSignInMethod(service), info.hasToc);
                        }
                    });
                } else {
                    notifySignInFailed(listener, info != null ? info.errormessage : null);
                }
            }

            @Override
            public void onFailure(String message) {
                notifySignInFailed(listener, message);
            }
        };
        // Logging in uses the SSO login endpoint, otherwise the service is connected to the current account
        if (newAccount) {
            Flap flap = FlipboardManager.instance;
            new Flap$LoginOrCreateRequestWithServiceWithTokenRequest(flap, flap.flipboardManager.user)
                    .login(service, token, profileJson, "/v1/flipboard/loginWithSSOWithToken", observer);
        } else {
            Flap flap = FlipboardManager.instance;
            new Flap$LoginOrCreateRequestWithServiceWithTokenRequest(flap, flap.flipboardManager.user)
                    .login(service, token, profileJson, "/v1/flipboard/connectWithSSOWithToken", observer);
        }
    }

    /**
     * Creates an account with service "flipboard"; FlipboardManager.createAccount takes the
     * password before the username or email.
     */
    public static void createAccount(String usernameEmail, String password, String realName, final LoginResultListener listener) {
        FlipboardManager.instance.createAccount(password, usernameEmail, realName, null, "flipboard", new Observer() {
            @Override
            public void onNotify(Object source, Object message, Object argument) {
                FlipboardManager$CreateAccountMessage msg = (FlipboardManager$CreateAccountMessage) message;
                // SUCCEEDED carries a UserInfo as argument, and both failure messages carry a
                // String. A message matching no case leaves the listener uncalled.
                switch (msg) {
                case SUCCEEDED:
                    notifySignInSucceeded(listener, SignInMethod.flipboard, ((UserInfo) argument).hasToc);
                    break;
                case FAILED_WITH_MESSAGE:
                case FAILED:
                    notifySignInFailed(listener, (String) argument);
                    break;
                }
            }
        });
    }

    public static void loginWithCredentials(String usernameEmail, String password, boolean newAccount, final LoginResultListener
            listener, final SwitcharooHandler handler) {
        // Unlike the token path, success here calls onUserLoggedIn whatever newAccount is, and
        // reports hasTableOfContents as true.
        FlipboardManager.instance.login(usernameEmail, password, newAccount, new Observer() {
            @Override
            public void onNotify(Object source, Object message, Object argument) {
                switch ((FlipboardManager$LoginMessage) message) {
                case FAILED:
                    notifySignInFailed(listener, ((String) argument));
                    break;
                case SUCCEEDED:
                    FlipboardManager.instance.onUserLoggedIn();
                    notifySignInSucceeded(listener, SignInMethod.flipboard, true);
                    break;
                case SWITCHAROO:
                    FlipboardManager.instance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The handler may be null, in which case SWITCHAROO is dropped; the
                            // check runs inside the posted task.
                            if (handler != null) {
                                handler.onSwitcharooRequired();
                            }
                        }
                    });
                    break;
                }
            }
        });
    }

    /**
     * The listener is called from a task handed to FlipboardManager.runOnUiThread, not from the caller's
     * stack. It must be non-null.
     */
    static void notifySignInSucceeded(final LoginResultListener listener, final SignInMethod
            signInMethod, final boolean hasTableOfContents) {
        FlipboardManager.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onLoginSuccess(signInMethod, hasTableOfContents);
            }
        });
    }

    /**
     * Follows the same thread rule as notifySignInSucceeded. failureMessage may be null, as the
     * empty-token and null-info paths pass.
     */
    static void notifySignInFailed(final LoginResultListener listener, final String failureMessage) {
        FlipboardManager.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onLoginError(failureMessage);
            }
        });
    }
}
