/*
 * Runs the sign-in screen. It offers an email and password form plus optional Samsung, AccountKit,
 * Google, Facebook and Twitter buttons, and each one passes credentials or a service token to
 * AccountHelper, which answers through onLoginSuccess or onLoginError. onCreate builds the views
 * and picks which buttons show from intent extras and FlipboardManager flags. onActivityResult
 * routes the results of outside login screens by request code. The pendingExternalLogin and
 * loginCompleted flags are shared by the click handlers, onResume, onPause and onLoginSuccess, so
 * usage enter and exit events are sent only for real visits to this screen and not for trips
 * through another activity.
 */
package flipboard.activities;

import flipboard.app.R;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import flipboard.app.FlipboardApplication;
import flipboard.gui.IconButton;
import flipboard.gui.dialog.FLAlertDialog;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.model.ConfigSetting;
import flipboard.service.AccountKitApiHelper;
import flipboard.service.DialogHandler;
import flipboard.service.FacebookApiHelper;
import flipboard.service.FacebookApiHelper$LoginResultHandler;
import flipboard.service.FlipboardManager;
import flipboard.service.GoogleApiHelper;
import flipboard.service.GoogleApiHelper$AccessTokenResultHandler;
import flipboard.service.SamsungHelper;
import flipboard.toolbox.Format;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.toolbox.usage.UsageEvent.CommonEventData;
import flipboard.toolbox.usage.UsageEvent.EventAction;
import flipboard.toolbox.usage.UsageEvent.EventCategory;
import flipboard.toolbox.usage.UsageEvent.MethodEventData;
import flipboard.util.AccountHelper;
import flipboard.util.FlipboardUtil;

import rx.Subscription;

public class LoginActivity extends FlipboardActivity implements AccountHelper.LoginResultListener {
    TextView emailField;
    TextView passwordField;
    IconButton signInButton;
    GoogleApiHelper googleHelper;
    FacebookApiHelper facebookHelper;
    AccountKitApiHelper accountKitHelper;
    Subscription subscription;
    // Set while another activity takes part in the login, so the usage events on resume/pause are skipped
    boolean pendingExternalLogin;
    /**
     * Replaced in onCreate from the "in_first_launch" extra. firstlaunch makes the enter and exit
     * events use the generic enter and exit actions with type "signin"; app uses enter_signin and
     * exit_signin.
     */
    EventCategory eventCategory = EventCategory.app;
    /**
     * Set once in onCreate. briefing shows the Samsung button when it is supported, hides the
     * AccountKit and Facebook buttons, adds nav_from to usage events, and makes a successful login
     * finish with RESULT_OK instead of relaunching the app.
     */
    LoginInitFrom initFrom;
    /**
     * Set at the start of onLoginSuccess, before the success exit event, so the onPause that
     * follows does not also send an exit event with success 0.
     */
    boolean loginCompleted;

    /**
     * Where the sign-in was started: the app itself or the briefing; the name goes into usage
     * events.
     */
    public enum LoginInitFrom {
        flipboard,
        briefing
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the activity is already finishing after the base class setup, no views are built and
        // none of the handlers below exist.
        if (isFinishing()) {
            return;
        }

        Intent intent = getIntent();
        eventCategory = intent.getBooleanExtra("in_first_launch", false)
                ? EventCategory.firstlaunch : EventCategory.app;
        if (intent.getBooleanExtra("extra_initialized_from_briefing", false)) {
            initFrom = LoginInitFrom.briefing;
        } else {
            initFrom = LoginInitFrom.flipboard;
        }

        setContentView(R.layout.activity_login);

        // The Samsung flow runs in other activities; the 8946 and 8947 branches of
        // onActivityResult read its results. The flag set on click keeps the pause and resume
        // caused by that flow from being logged.
        if (initFrom == LoginInitFrom.briefing && SamsungHelper.isSupported(this)) {
            IconButton signInWithSamsungButton = (IconButton) findViewById(R.id.samsung_login_button);
            String samsungLoginText = getString(R.string.sign_in_samsung_button_prefix);
            signInWithSamsungButton.setText(samsungLoginText);
            signInWithSamsungButton.setContentDescription(Format.format(getString(R.string.sign_in_button_accessibility), samsungLoginText));
            signInWithSamsungButton.setVisibility(View.VISIBLE);
            signInWithSamsungButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pendingExternalLogin = true;
                    SamsungHelper.requestAuthCode(LoginActivity.this);
                }
            });
        }

        signInButton = (IconButton) findViewById(R.id.signin_button);
        // One watcher is shared by both fields, so the button follows whichever field changed
        // last. For example, email "a" with an empty password keeps it disabled and grey. The
        // email is not trimmed here, so an email of only spaces still enables the button; trimming
        // happens in signIn.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                signInButton.setEnabled(emailField.length() > 0 && passwordField.length() > 0);
                if (signInButton.isEnabled()) {
                    signInButton.setBackgroundColor(getResources().getColor(R.color.brand_red));
                    signInButton.setTextColor(getResources().getColor(R.color.white));
                } else {
                    signInButton.setBackgroundResource(R.drawable.grey_button_background);
                    signInButton.setTextColor(getResources().getColor(R.color.gray_dark));
                }
            }
        };
        emailField = (TextView) findViewById(R.id.email_field);
        emailField.addTextChangedListener(watcher);
        passwordField = (TextView) findViewById(R.id.password_field);
        passwordField.addTextChangedListener(watcher);
        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Both the keyboard's Done action and a hardware key-down event trigger sign-in. The
                // event is consumed even when the button is disabled, so incomplete input does not
                // fall through to default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE || keyEvent != null) {
                    // With a hardware key, only ACTION_DOWN signs in, so the key's down and up
                    // events do not start two logins.
                    if (signInButton.isEnabled()
                            && (keyEvent == null || keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
                        signIn();
                    }
                    return true;
                }
                return false;
            }
        });
        // The watcher runs only after an edit, so the starting state has to be set here.
        signInButton.setEnabled(false);

        ConfigSetting config = flipboardManager.getConfig();
        // The forgot-password link is filled in only when the config supplies a help URL, and that
        // URL goes through resolveUrl before it is put into the anchor.
        if (config.AccountHelpURLString != null) {
            TextView can_help = (TextView) findViewById(R.id.account_help);
            FlipboardUtil.setHtmlText(can_help, Format.format("<a href=%s>%s</a>", flipboardManager.resolveUrl(config.AccountHelpURLString), getResources().getString(R.string.forgot_password)));
        }

        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When account actions are blocked, the tap is ignored with no message.
                if (flipboardManager.isAccountActionBlocked()) {
                    return;
                }
                // If the application reports that it is not past its build time, an expired dialog
                // is shown instead of starting a login.
                if (!FlipboardApplication.instance.isAfterBuildTime()) {
                    FLAlertDialogFragment fragment = new FLAlertDialogFragment();
                    fragment.setTitle(R.string.dialog_title_flipboard_expired);
                    fragment.setMessage(R.string.dialog_message_flipboard_expired);
                    fragment.show(getSupportFragmentManager(), "date");
                    return;
                }
                signIn();
            }
        });

        final IconButton signInWithFacebookButton = (IconButton) findViewById(R.id.facebook_login_button);
        // accountKitHelper is created only in the visible case, so the click handler can reach it
        // only when the button is shown.
        if (FlipboardManager.socialLoginDisabled || initFrom == LoginInitFrom.briefing) {
            signInWithFacebookButton.setVisibility(View.GONE);
        } else {
            accountKitHelper = new AccountKitApiHelper(this);
            signInWithFacebookButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pendingExternalLogin = true;
                    AccountSelectionActivity.logSignInTap(true, AccountHelper.SignInMethod.facebookaccountkit);
                    accountKitHelper.startLogin(LoginActivity.this);
                    // Sets the transition used as the AccountKit screen opens over this one.
                    overridePendingTransition(R.anim.hold, R.anim.fade_out);
                }
            });
        }

        final IconButton googleButton = (IconButton) findViewById(R.id.google_login_button);
        String googleButtonText = getString(R.string.sign_in_google_button_prefix);
        googleButton.setText(googleButtonText);
        googleButton.setContentDescription(Format.format(getString(R.string.sign_in_button_accessibility), googleButtonText));
        // googleHelper is created only when social login is enabled. The Runnable lets the helper
        // hide the button later.
        if (FlipboardManager.socialLoginDisabled) {
            googleButton.setVisibility(View.GONE);
        } else {
            googleHelper = new GoogleApiHelper(this, new Runnable() {
                @Override
                public void run() {
                    googleButton.setVisibility(View.GONE);
                }
            });
        }
        googleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingExternalLogin = true;
                AccountSelectionActivity.logSignInTap(true, AccountHelper.SignInMethod.google);
                googleHelper.startSignIn(LoginActivity.this);
            }
        });

        final IconButton signInWithGuestButton = (IconButton) findViewById(R.id.guest_login_button);
        String signInWithGuestButtonText = getString(R.string.sign_in_facebook_button_prefix);
        signInWithGuestButton.setText(signInWithGuestButtonText);
        signInWithGuestButton.setContentDescription(Format.format(getString(R.string.sign_in_button_accessibility), signInWithGuestButtonText));
        if (FlipboardManager.socialLoginDisabled || initFrom == LoginInitFrom.briefing) {
            signInWithGuestButton.setVisibility(View.GONE);
        } else {
            facebookHelper = new FacebookApiHelper();
        }
        signInWithGuestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingExternalLogin = true;
                AccountSelectionActivity.logSignInTap(true, AccountHelper.SignInMethod.facebook);
                // A Facebook token is sent to AccountHelper as service "facebook". onError passes
                // null, which makes onLoginError show the generic sign-in error text.
                facebookHelper.login(LoginActivity.this, new FacebookApiHelper$LoginResultHandler() {
                    @Override
                    public final void onSuccess(String token) {
                        showProgressDialog();
                        AccountHelper.loginWithServiceToken("facebook", token, true, LoginActivity.this);
                    }

                    @Override
                    public final void onError() {
                        onLoginError((String) null);
                    }
                });
            }
        });

        final IconButton signInWithTwitterButton = (IconButton) findViewById(R.id.twitter_login_button);
        signInWithTwitterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingExternalLogin = true;
                AccountSelectionActivity.logSignInTap(true, AccountHelper.SignInMethod.twitter);
                // The SSO activity completes the login itself, so the 10523 branch of
                // onActivityResult calls onLoginSuccess directly and does not ask AccountHelper
                // for a token login.
                startActivityForResult(SSOLoginActivity.createIntent(LoginActivity.this, "twitter", false), 10523);
            }
        });
        String twitterButtonText = getString(R.string.sign_in_twitter_button_prefix);
        signInWithTwitterButton.setText(twitterButtonText);
        signInWithTwitterButton.setContentDescription(Format.format(getString(R.string.sign_in_button_accessibility), twitterButtonText));
        // Twitter shows if either the manager flag or the config flag allows it, and only while
        // social login is not disabled.
        if (FlipboardManager.socialLoginDisabled
                || (!FlipboardManager.instance.twitterLoginEnabled && !FlipboardManager.instance.getConfig().TwitterSSOEnabled)) {
            signInWithTwitterButton.setVisibility(View.GONE);
        } else {
            signInWithTwitterButton.setVisibility(View.VISIBLE);
        }

        final IconButton signInWithYahooButton = (IconButton) findViewById(R.id.yahoo_login_button);
        signInWithYahooButton.setVisibility(View.GONE);

        // The "other options" section is hidden only when all four alternative buttons are gone.
        // The Samsung button is not part of this check.
        if (signInWithGuestButton.getVisibility() == View.GONE
                && googleButton.getVisibility() == View.GONE
                && signInWithTwitterButton.getVisibility() == View.GONE
                && signInWithYahooButton.getVisibility() == View.GONE) {
            findViewById(R.id.other_options).setVisibility(View.GONE);
        }

        // Keeps the soft keyboard closed when the screen opens, until the user taps a field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        if (FlipboardUtil.isRtl()) {
            emailField.setGravity(Gravity.RIGHT);
            passwordField.setGravity(Gravity.RIGHT);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    /**
     * The email is trimmed but the password is used as typed. The first attempt passes false as
     * the third argument. When AccountHelper asks for a switcharoo, the retry passes true and a
     * null handler, so the retry cannot prompt again.
     */
    final void signIn() {
        AccountSelectionActivity.logSignInTap(true, AccountHelper.SignInMethod.flipboard);
        final String email = emailField.getText().toString().trim();
        final String password = passwordField.getText().toString();
        emailField.clearFocus();
        passwordField.clearFocus();
        showProgressDialog();
        AccountHelper.loginWithCredentials(email, password, false, this, new AccountHelper.SwitcharooHandler() {
            @Override
            public final void onSwitcharooRequired() {
                dismissProgressDialog();
                // A user with exactly one account retries at once without a prompt; any other
                // count shows the confirmation dialog first.
                if (FlipboardManager.instance.user.accounts.size() == 1) {
                    LoginActivity.this.showProgressDialog();
                    AccountHelper.loginWithCredentials(email, password, true, LoginActivity.this, null);
                } else {
                    FLAlertDialog.Builder builder = new FLAlertDialog.Builder(LoginActivity.this)
                            .setTitle(getString(R.string.account_switcharoo_dialog_title))
                            .setMessage(getString(R.string.account_switcharoo_dialog_message));
                    builder.setPositiveButton(R.string.yes_really, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LoginActivity.this.showProgressDialog();
                            AccountHelper.loginWithCredentials(email, password, true, LoginActivity.this, null);
                        }
                    });
                    // The "learn more" button is added only when the config has a help URL, and it
                    // opens the resolved address.
                    final String helpUrl = FlipboardManager.instance.getConfig().AccountHelpURLString;
                    if (helpUrl != null) {
                        builder.setNeutralButton(R.string.learn_more_motherboard, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                FlipboardUtil.openUrl(LoginActivity.this, FlipboardManager.instance.resolveUrl(helpUrl), null);
                            }
                        });
                    }
                    LoginActivity.this.showAlertDialog(builder);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A resume after an outside login flow is not a fresh visit, so no enter event is sent.
        // The flag is then cleared so the next ordinary resume is logged.
        if (!pendingExternalLogin) {
            UsageEvent event;
            if (eventCategory == EventCategory.firstlaunch) {
                event = UsageEvent.create(EventAction.enter, eventCategory);
                event.set(CommonEventData.type, "signin");
                if (FlipboardManager.instance.hasGift()) {
                    event.set(CommonEventData.method, MethodEventData.gift);
                }
            } else {
                event = UsageEvent.create(EventAction.enter_signin, eventCategory);
            }
            if (initFrom == LoginInitFrom.briefing) {
                event.set(CommonEventData.nav_from, initFrom);
            }
            event.submit();
        }
        pendingExternalLogin = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Send exit event only when no login happened and no external activities were launched
        if (!pendingExternalLogin && !loginCompleted) {
            submitExitEvent(0, null, eventCategory, initFrom);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the Facebook helper first, whatever its request code, when that
        // helper exists. The branches below then handle the request codes used here.
        if (facebookHelper != null) {
            facebookHelper.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == 8945) {
            if (resultCode == RESULT_OK) {
                // The Google steps run through runInBackground, and the progress dialog is posted
                // back with runOnUiThread. The token is sent as service "googleplus" after the
                // Google session is signed out.
                FlipboardManager.instance.runInBackground("LoginActivity:onActivityResult", new Runnable() {
                    @Override
                    public void run() {
                        googleHelper.handleSignInResult(data);
                        googleHelper.requestAccessToken(LoginActivity.this, new GoogleApiHelper$AccessTokenResultHandler() {
                            @Override
                            public final void onTokenReceived(String token) {
                                googleHelper.signOut(LoginActivity.this);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showProgressDialog();
                                    }
                                });
                                AccountHelper.loginWithServiceToken("googleplus", token, true, LoginActivity.this);
                            }

                            @Override
                            public final void onRecoverableAuthFailure(Intent recoveryIntent) {
                                // The recovery intent reuses 8945, so its result comes back into
                                // this same branch and the token request runs again.
                                pendingExternalLogin = true;
                                startActivityForResult(recoveryIntent, 8945);
                            }
                        });
                    }
                });
            }
        } else if (requestCode == 8944) {
            // This branch does not check resultCode. A null code, for example after a cancelled
            // flow, ends here with no dialog and no error.
            String code = AccountKitApiHelper.getAuthCode(data);
            if (code != null) {
                showProgressDialog();
                AccountHelper.loginWithServiceToken("facebookaccountkit", code, true, this);
            }
        } else if (requestCode == 8946) {
            // For 8946, RESULT_OK with an auth code starts the token step, whose result comes back
            // as 8947. RESULT_OK without a code shows the recovery-failure text, and any other
            // result shows the login-failed text.
            if (resultCode == RESULT_OK) {
                if (SamsungHelper.hasAuthCode(data)) {
                    pendingExternalLogin = true;
                    SamsungHelper.requestAccessToken(this);
                } else {
                    onLoginError(getString(R.string.google_account_recovery_failure_message));
                }
            } else {
                onLoginError(getString(R.string.login_failed_message));
            }
        } else if (requestCode == 8947) {
            if (resultCode == RESULT_OK) {
                // The Samsung access token and token secret are both passed on, and this is the
                // only login call here that takes a secret. A result other than RESULT_OK is
                // ignored.
                AccountHelper.loginWithServiceToken("samsung", SamsungHelper.getAccessToken(data),
                        SamsungHelper.getTokenSecret(data), true, this);
            }
        } else if (requestCode == 10523) {
            if (resultCode == RESULT_OK) {
                // A null data intent counts as a new user.
                final boolean isExistingUser = data != null && data.getBooleanExtra("result_data_is_existing_user", false);
                onLoginSuccess(AccountHelper.SignInMethod.twitter, isExistingUser);
            }
        }
    }

    @Override
    public final void onLoginSuccess(AccountHelper.SignInMethod method, boolean isExistingUser) {
        // The flag must be set before the success exit event, so the onPause caused by finish() or
        // the relaunch does not send an exit event with success 0.
        loginCompleted = true;
        submitExitEvent(1, method, eventCategory, initFrom);
        dismissProgressDialog();
        // A briefing caller gets RESULT_OK and stays in its own task. Otherwise LaunchActivity
        // starts in a new task with the old task cleared, which removes this activity from the
        // back stack as well.
        if (initFrom == LoginInitFrom.briefing) {
            setResult(RESULT_OK);
            finish();
        } else {
            Intent intent = LaunchActivity.createIntent(this);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            if (FlipboardApplication.instance.tvMode) {
                // In TV mode the app starts on page index 1 instead of the launch screen's default
                // page.
                intent.putExtra("extra_start_page_index", 1);
            }
            startActivity(intent);
        }
    }

    @Override
    public final void onLoginError(String message) {
        dismissProgressDialog();
        // Both null and "" fall back to the generic error_signing_in_message text.
        if (TextUtils.isEmpty(message)) {
            message = getString(R.string.error_signing_in_message);
        }
        DialogHandler.showErrorDialog(this, getString(R.string.sign_in), message, false);
    }

    final void showProgressDialog() {
        FlipboardActivity$ProgressDialogParams params = newProgressDialogParams().setMessage(R.string.signing_in);
        // The dialog cannot be cancelled, so it stays up until a success, an error or the
        // switcharoo prompt dismisses it.
        params.cancelable = false;
        params.show();
    }

    @Override
    public final String getScreenName() {
        return "login";
    }

    /**
     * Shared by onPause, which passes 0 and no method, and onLoginSuccess, which passes 1 and the
     * method. For example, a Twitter success from the app category sends exit_signin with success
     * 1 and target_id twitter.
     */
    private static void submitExitEvent(int successValue, AccountHelper.SignInMethod method, EventCategory category, LoginInitFrom initFrom) {
        UsageEvent event;
        if (category == EventCategory.firstlaunch) {
            event = UsageEvent.create(EventAction.exit, category);
            event.set(CommonEventData.type, "signin");
            if (FlipboardManager.instance.hasGift()) {
                event.set(CommonEventData.method, MethodEventData.gift);
            }
        } else {
            event = UsageEvent.create(EventAction.exit_signin, category);
        }
        event.set(CommonEventData.success, successValue);
        if (initFrom == LoginInitFrom.briefing) {
            event.set(CommonEventData.nav_from, initFrom);
        }
        if (method != null) {
            event.set(CommonEventData.target_id, method);
        }
        event.submit();
    }
}
