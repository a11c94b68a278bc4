/*
 * Runs the sign-up screen: the user enters full name, email and password, or picks Google,
 * Facebook or, from the briefing entry, Samsung sign-in, and each path ends in an AccountHelper
 * call that reports back through onLoginSuccess or onLoginError. Text watchers and focus handlers
 * keep each field's validation and the create button's enabled state in step with the input. The
 * ssoStarted and accountCreated flags let onResume and onPause skip the enter and exit usage
 * events while the user is away in an external sign-in or after success. initFrom decides whether
 * the result sent back is a bare RESULT_OK or carries the invite code.
 */
package flipboard.activities;

import flipboard.app.R;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import com.jakewharton.rxbinding.view.RxView;
import com.rengwuxian.materialedittext.validation.METValidator;

import flipboard.activities.LoginActivity.LoginInitFrom;
import flipboard.app.FlipboardApplication;
import flipboard.gui.FLEditText;
import flipboard.gui.FLTextWatcherAdapter;
import flipboard.gui.IconButton;
import flipboard.io.NetworkManager;
import flipboard.model.ConfigFirstLaunch;
import flipboard.service.DialogHandler;
import flipboard.service.FacebookApiHelper;
import flipboard.service.FacebookApiHelper$LoginResultHandler;
import flipboard.service.FlipboardManager;
import flipboard.service.GoogleApiHelper;
import flipboard.service.GoogleApiHelper$AccessTokenResultHandler;
import flipboard.service.SamsungHelper;
import flipboard.toolbox.Format;
import flipboard.toolbox.rx.ObserverAdapter;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.toolbox.usage.UsageEvent.EventCategory;
import flipboard.util.AccountHelper;
import flipboard.util.AccountHelper.SignInMethod;
import flipboard.util.FlipboardUtil;
import flipboard.util.TOCBuilder;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.internal.operators.OperatorThrottleFirst;
import rx.schedulers.Schedulers;

public class CreateAccountActivity extends ChooseAvatarActivity implements AccountHelper.LoginResultListener {
    @BindView(R.id.account_create_button) IconButton createButton;
    @BindView(R.id.account_password) FLEditText editPassword;
    @BindView(R.id.account_email) FLEditText editEmail;
    @BindView(R.id.account_fullname) FLEditText editFullname;
    /**
     * Each flag turns true the first time its field gains focus and is never reset;
     * updateFieldErrors passes it to validate, so a field not yet focused is validated with false.
     */
    boolean fullnameFocused;
    boolean emailFocused;
    boolean passwordFocused;
    GoogleApiHelper googleApiHelper;
    FacebookApiHelper facebookApiHelper;
    /**
     * Holds the merged SSO click stream set up in onCreate; onDestroy unsubscribes it, and it
     * stays null when the activity was already finishing at creation.
     */
    Subscription subscription;
    LoginInitFrom initFrom;
    String inviteCode;
    /**
     * Set whenever the user is sent to an external sign-in (Google, Facebook or Samsung), so the
     * pause that follows logs no exit and the next resume logs no fresh enter; onResume clears it.
     */
    boolean ssoStarted;
    /**
     * Set on successful login so the onPause after finish() does not log a second exit event with
     * success 0.
     */
    boolean accountCreated;
    @BindView(R.id.sign_in_link) TextView signInView;
    private String navFrom;
    /**
     * Starts as app; onCreate switches it to firstlaunch when the intent flags a first launch,
     * which changes which enter and exit event actions get logged.
     */
    EventCategory eventCategory = EventCategory.app;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The parent onCreate may already have finished the activity; then no layout, bindings or
        // listeners are set up at all.
        if (!isFinishing()) {
            setContentView(R.layout.activity_create_account);
            ButterKnife.bind(this);

            // Used when there is no intent; otherwise the briefing extra picks briefing or
            // flipboard.
            initFrom = LoginInitFrom.flipboard;
            Intent intent = getIntent();
            if (intent != null) {
                inviteCode = intent.getStringExtra("extra_invite");
                eventCategory = intent.getBooleanExtra("in_first_launch", false) ? EventCategory.firstlaunch : EventCategory.app;
                initFrom = intent.getBooleanExtra("extra_initialized_from_briefing", false) ? LoginInitFrom.briefing : LoginInitFrom.flipboard;
                navFrom = intent.getStringExtra("extra_nav_from");
            }

            signInView.setText(Html.fromHtml(getString(R.string.already_have_flipboard) + " <u>" + getString(R.string.sign_in) + "</u>"));
            signInView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // From the briefing flow the screen hands result code 102 back to its caller
                    // instead of opening LoginActivity itself; either way it then finishes with a
                    // fade.
                    if (initFrom == LoginInitFrom.briefing) {
                        setResult(102);
                    } else {
                        Intent intent = new Intent(CreateAccountActivity.this, LoginActivity.class);
                        intent.putExtra("in_first_launch", eventCategory == EventCategory.firstlaunch);
                        startActivity(intent);
                    }
                    finish();
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            });

            // The Samsung button shows only when the screen came from the briefing and
            // SamsungHelper reports it available; its results come back through onActivityResult.
            if (initFrom == LoginInitFrom.briefing && SamsungHelper.isAvailable(this)) {
                IconButton samsungSignInButton = (IconButton)findViewById(R.id.samsung_sign_in_button);
                String signIn = getString(R.string.sign_in_with_samsung_account);
                samsungSignInButton.setText(signIn);
                samsungSignInButton.setContentDescription(Format.format(getString(R.string.sign_in_with_), signIn));
                samsungSignInButton.setVisibility(View.VISIBLE);
                samsungSignInButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ssoStarted = true;
                        SamsungHelper.startSignIn(CreateAccountActivity.this);
                    }
                });
            }

            // Prefills the email with a remembered username or email when one exists; the watcher
            // is attached only afterwards, so the call to updateCreateButton below sets the state
            // for this text.
            String savedUsername = FlipboardUtil.getDefaultUsernameOrEmail(this);
            if (savedUsername != null) {
                editEmail.setText(savedUsername);
            }

            // One watcher shared by all three fields: any edit re-validates the unfocused fields
            // and recomputes the create button state.
            FLTextWatcherAdapter watcher = new FLTextWatcherAdapter() {
                @Override
                public void afterTextChanged(Editable s) {
                    updateFieldErrors();
                    updateCreateButton();
                }
            };
            editEmail.addTextChangedListener(watcher);
            editEmail.addValidator(new METValidator("") {
                @Override
                public boolean isValid(@NonNull CharSequence text, boolean isEmpty) {
                    // Length is checked before trimming, so whitespace-only input passes here and
                    // then fails the address test below, since the trimmed text has no '@'.
                    if (text.length() == 0) {
                        this.errorMessage = getString(R.string.errors_field_empty);
                        return false;
                    } else {
                        String email = text.toString().trim();
                        int posAt = email.indexOf('@');
                        if (posAt > 0) {
                            int posDot = email.lastIndexOf('.');
                            if (posDot > posAt + 1 && posDot < email.length() - 2) {
                                return true;
                            }
                        }
                        this.errorMessage = getString(R.string.errors_email_invalid);
                        return false;
                    }
                }
            });
            editPassword.addTextChangedListener(watcher);
            editPassword.addValidator(new METValidator("") {
                @Override
                public boolean isValid(@NonNull CharSequence text, boolean isEmpty) {
                    // The password is not trimmed; lengths 1 to 5 get the length error and 6 or
                    // more pass.
                    if (text.length() == 0) {
                        this.errorMessage = getString(R.string.errors_field_empty);
                        return false;
                    } else if (text.length() < 6) {
                        this.errorMessage = getString(R.string.errors_password_length);
                        return false;
                    } else {
                        return true;
                    }
                }
            });
            editFullname.addTextChangedListener(watcher);
            editFullname.addValidator(new METValidator("") {
                @Override
                public boolean isValid(@NonNull CharSequence text, boolean isEmpty) {
                    // Counts untrimmed characters, so 1 to 64 passes and 65 or more gets the
                    // length error, even though onButtonClicked later trims the name.
                    if (text.length() == 0) {
                        this.errorMessage = getString(R.string.errors_field_empty);
                        return false;
                    } else if (text.length() > 64) {
                        this.errorMessage = getString(R.string.errors_fullname_length);
                        return false;
                    } else {
                        return true;
                    }
                }
            });
            // Sets the first button state, including for a prefilled email, before any text change
            // happens.
            updateCreateButton();

            final IconButton googlePlusSignInButton = (IconButton)findViewById(R.id.google_plus_sign_in_button);
            String signIn = getString(R.string.sign_in_with_google_plus);
            googlePlusSignInButton.setText(signIn);
            googlePlusSignInButton.setContentDescription(Format.format(getString(R.string.sign_in_with_), signIn));
            // With SSO disabled no GoogleApiHelper is created and googleApiHelper stays null;
            // otherwise the runnable given to the helper hides the button when run.
            if (FlipboardManager.ssoDisabled) {
                googlePlusSignInButton.setVisibility(View.GONE);
            } else {
                googleApiHelper = new GoogleApiHelper(this, new Runnable() {
                    @Override
                    public void run() {
                        googlePlusSignInButton.setVisibility(View.GONE);
                    }
                });
            }

            final IconButton facebookSignInButton = (IconButton)findViewById(R.id.facebook_sign_in_button);
            String facebookSignIn = getString(R.string.sign_in_with_facebook);
            facebookSignInButton.setText(facebookSignIn);
            facebookSignInButton.setContentDescription(Format.format(getString(R.string.sign_in_with_), facebookSignIn));
            // Facebook is also hidden in the briefing flow, leaving facebookApiHelper null;
            // onActivityResult checks for that.
            if (FlipboardManager.ssoDisabled || initFrom == LoginInitFrom.briefing) {
                facebookSignInButton.setVisibility(View.GONE);
            } else {
                facebookApiHelper = new FacebookApiHelper();
            }
            IconButton standInButton = (IconButton)findViewById(R.id.google_plus_sign_in_button_stand_in);
            standInButton.setVisibility(View.GONE);

            // The third button in this check was just hidden, so the spacer goes exactly when the
            // Google and Facebook buttons are both gone.
            if (googlePlusSignInButton.getVisibility() == View.GONE
                    && facebookSignInButton.getVisibility() == View.GONE
                    && standInButton.getVisibility() == View.GONE) {
                findViewById(R.id.sign_in_spacer).setVisibility(View.GONE);
            }

            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            if (FlipboardUtil.isRtl()) {
                editEmail.setGravity(Gravity.RIGHT);
                editPassword.setGravity(Gravity.RIGHT);
                editFullname.setGravity(Gravity.RIGHT);
            }
            if (!FlipboardApplication.instance.isTvMode() && NetworkManager.instance.isOnWifi()) {
                scheduleForceUpgradeCheck();
            }
            // clicks of both SSO buttons are merged and throttled before signing in
            subscription = Observable.from(new View[]{googlePlusSignInButton, facebookSignInButton})
                    .flatMap(new Func1<View, Observable<? extends View>>() {
                        // Each button's clicks are mapped to the button itself, so the shared
                        // handler can tell by id which one was tapped.
                        @Override
                        public Observable<? extends View> call(final View view) {
                            return RxView.clicks(view)
                                    .map(new Func1<Object, View>() {
                                        @Override
                                        public View call(Object o) {
                                            return view;
                                        }
                                    });
                        }
                    })
                    .lift(new OperatorThrottleFirst(1000L, TimeUnit.MILLISECONDS, Schedulers.computation()))
                    .doOnNext(new Action1<View>() {
                        // The throttle works on the merged stream: after a tap on either button,
                        // taps on either one in the next 1000 ms are dropped, and only the first
                        // reaches ssoLogin.
                        @Override
                        public void call(View view) {
                            ssoLogin(view);
                        }
                    })
                    .subscribe(new ObserverAdapter());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when onCreate skipped setup because the activity was finishing.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    public void ssoLogin(View v) {
        // Set before dispatch so the pause caused by the external sign-in screen logs no exit
        // event.
        ssoStarted = true;
        // Each helper here is null only when onCreate hid its button, and a hidden button delivers
        // no clicks.
        if (v.getId() == R.id.google_plus_sign_in_button) {
            AccountSelectionActivity.logSignInTap(false, AccountHelper.SignInMethod.google);
            googleApiHelper.startSignIn(this);
        } else if (v.getId() == R.id.facebook_sign_in_button) {
            AccountSelectionActivity.logSignInTap(false, AccountHelper.SignInMethod.facebook);
            facebookApiHelper.login(this, new FacebookApiHelper$LoginResultHandler() {
                @Override
                public void onSuccess(String token) {
                    // On a Facebook token the progress dialog covers the token login, whose result
                    // arrives at onLoginSuccess or onLoginError.
                    showProgressDialog();
                    AccountHelper.loginWithServiceToken("facebook", token, false, CreateAccountActivity.this);
                }

                @Override
                public void onError() {
                    // A null message makes onLoginError show the generic validation error text.
                    CreateAccountActivity.this.onLoginError(null);
                }
            });
        }
    }

    @OnFocusChange({R.id.account_fullname, R.id.account_email, R.id.account_password})
    final void editTextFocusChanged(FLEditText view, boolean hasFocus) {
        // Losing focus is ignored; the field that lost it is validated when the next field gains
        // focus and calls updateFieldErrors, or by the text watcher.
        if (hasFocus) {
            switch (view.getId()) {
                case R.id.account_fullname:
                    fullnameFocused = true;
                    break;
                case R.id.account_email:
                    emailFocused = true;
                    break;
                case R.id.account_password:
                    editPassword.setHelperText(null);
                    passwordFocused = true;
                    break;
            }
            // Runs after the flag update, so the field that just gained focus is skipped as
            // focused and the others are validated with their own flags.
            updateFieldErrors();
        }
    }

    final void updateCreateButton() {
        // All three must pass, and && stops at the first failure, so later validators are not
        // called; for example, an empty password leaves the email and full-name checks uncalled.
        boolean enabled = editPassword.validate(false) && editEmail.validate(false) && editFullname.validate(false);
        createButton.setEnabled(enabled);
        if (enabled) {
            createButton.setBackgroundColor(getResources().getColor(R.color.button_green));
            createButton.setTextColor(getResources().getColor(R.color.white));
        } else {
            createButton.setBackgroundResource(R.drawable.button_gray);
            createButton.setTextColor(getResources().getColor(R.color.button_gray_text));
        }

    }

    @OnClick(R.id.account_create_button)
    public void onButtonClicked() {
        // Nothing happens while account actions are blocked, and the tap is not logged either.
        if (!flipboardManager.isAccountActionBlocked()) {
            AccountSelectionActivity.logSignInTap(false, AccountHelper.SignInMethod.flipboard);
            String password = editPassword.getText().toString();
            String email = editEmail.getText().toString().trim();
            String fullname = editFullname.getText().toString().trim();
            // An email or full name that is empty after trimming is sent as null rather than an
            // empty string; the password is sent as typed.
            if (email.isEmpty()) {
                email = null;
            }
            if (fullname.isEmpty()) {
                fullname = null;
            }

            // The dialog is dismissed in onLoginSuccess or onLoginError, which receive this call's
            // result.
            showProgressDialog();
            AccountHelper.createAccount(email, password, fullname, this);
        }
    }

    final void updateFieldErrors() {
        // The field with focus is left as it is; the others are validated, each with whether it
        // has ever been focused.
        if (!editFullname.isFocused()) {
            editFullname.validate(fullnameFocused);
        }
        if (!editEmail.isFocused()) {
            editEmail.validate(emailFocused);
        }
        if (!editPassword.isFocused()) {
            editPassword.validate(passwordFocused);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On return from an external sign-in the enter event is skipped once and the flag is
        // cleared, so the next resume logs again.
        if (!ssoStarted) {
            UsageEvent eventEnter;
            if (eventCategory == EventCategory.firstlaunch) {
                eventEnter = UsageEvent.create(UsageEvent.EventAction.enter, eventCategory);
                eventEnter.set(UsageEvent.CommonEventData.type, "signup");
                if (FlipboardManager.instance.hasGift()) {
                    eventEnter.set(UsageEvent.CommonEventData.method, UsageEvent.MethodEventData.gift);
                }
            } else {
                eventEnter = UsageEvent.create(UsageEvent.EventAction.enter_signup, eventCategory);
            }
            // nav_from is the enum name of the briefing value in the briefing flow, and otherwise
            // the extra_nav_from value, which may be null.
            String genericNavFrom = initFrom == LoginInitFrom.briefing ? initFrom.name() : navFrom;
            eventEnter.set(UsageEvent.CommonEventData.nav_from, genericNavFrom);
            eventEnter.submit();
        }
        ssoStarted = false;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Leaving without an account, other than into an external sign-in, logs an exit with
        // success 0 and no method.
        if (!ssoStarted && !accountCreated) {
            logExitEvent(0, null, false, eventCategory, initFrom, navFrom);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Every result is first passed to the Facebook helper when one exists; this screen then
        // handles its own request codes.
        if (facebookApiHelper != null) {
            facebookApiHelper.onActivityResult(requestCode, resultCode, intent);
        }
        switch (requestCode) {
            // Google sign-in result: the result handling and the access-token request run off the
            // UI thread through runInBackground.
            case 8945:
                if (resultCode == RESULT_OK) {
                    FlipboardManager.instance.runInBackground("CreateAccountActivity:onActivityResult", new Runnable() {
                        @Override
                        public void run() {
                            googleApiHelper.handleSignInResult(intent);
                            googleApiHelper.requestAccessToken(CreateAccountActivity.this, new GoogleApiHelper$AccessTokenResultHandler() {
                                @Override
                                public void onTokenReceived(String token) {
                                    // Signs the Google client out once a token is in hand; the
                                    // dialog is posted to the UI thread with runOnUiThread, while
                                    // the token login is started from this callback.
                                    googleApiHelper.signOut(CreateAccountActivity.this);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showProgressDialog();
                                        }
                                    });
                                    AccountHelper.loginWithServiceToken("googleplus", token, false, CreateAccountActivity.this);
                                }

                                @Override
                                public void onRecoverableAuthFailure(Intent intent) {
                                    // A recoverable failure relaunches the supplied intent under
                                    // the same request code, so its result comes back through this
                                    // case; ssoStarted keeps pause and resume from logging.
                                    ssoStarted = true;
                                    startActivityForResult(intent, 8945);
                                }
                            });
                        }
                    });
                }
                break;
            case 8946:
                if (resultCode == RESULT_OK) {
                    // Samsung sign-in result: success moves on to an access-token request whose
                    // result returns as 8947; a failed sign-in and a cancelled one show different
                    // error texts.
                    if (SamsungHelper.isSignInSuccessful(intent)) {
                        ssoStarted = true;
                        SamsungHelper.requestAccessToken(this);
                    } else {
                        onLoginError(getString(R.string.samsung_signin_error));
                    }
                } else {
                    onLoginError(getString(R.string.samsung_signin_cancelled));
                }
                break;
            case 8947:
                if (resultCode == RESULT_OK) {
                    // Only RESULT_OK is handled here, and any other result code is ignored; this
                    // login call also passes the Samsung user id.
                    String serviceToken = SamsungHelper.getAccessToken(intent);
                    String userId = SamsungHelper.getUserId(intent);
                    AccountHelper.loginWithServiceToken("samsung", serviceToken, userId, false, this);
                }
                break;
        }
    }

    @Override
    public final void onLoginSuccess(SignInMethod method, boolean connectedAccount) {
        // Set before logging and finishing so the onPause after finish() skips its exit event.
        accountCreated = true;
        logExitEvent(1, method, connectedAccount, eventCategory, initFrom, navFrom);
        dismissProgressDialog();
        // The briefing flow completes user setup here: it marks the user logged in, adds first-run
        // sections when a first-launch config exists, and returns a bare RESULT_OK. Other flows
        // return the invite code from the launching intent.
        if (initFrom == LoginInitFrom.briefing) {
            FlipboardManager.instance.onUserLoggedIn();
            final ConfigFirstLaunch configFirstLaunch = FlipboardManager.instance.getFirstLaunchConfig();
            if (configFirstLaunch != null) {
                FlipboardManager.instance.user.addFirstRunSections(configFirstLaunch, 0, "briefing_default");
            }
            setResult(RESULT_OK);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("extra_invite", inviteCode));
        }
        finish();
    }

    @Override
    public final void onLoginError(String errorMessage) {
        dismissProgressDialog();
        // Null or empty messages, such as the one from the Facebook error callback, fall back to
        // the generic validation error string.
        if (TextUtils.isEmpty(errorMessage)) {
            errorMessage = getString(R.string.create_account_validation_error);
        }
        DialogHandler.showErrorDialog(this, getString(R.string.account_creation_error_title), errorMessage, false);
    }

    final void showProgressDialog() {
        FlipboardActivity$ProgressDialogParams params = newProgressDialogParams()
                .setMessage(R.string.create_account_creating_dialog);
        params.cancelable = false;
        params.show();
    }

    @Override
    public final String getScreenName() {
        return "account_create";
    }

    /**
     * Static, so it depends only on its arguments and FlipboardManager's gift state; result is 1
     * after a successful login and 0 when the screen is left without one.
     */
    private static void logExitEvent(int result, SignInMethod method, boolean connectedAccount, EventCategory category, LoginInitFrom initFrom, String navFrom) {
        UsageEvent eventEnter;
        if (category == EventCategory.firstlaunch) {
            eventEnter = UsageEvent.create(UsageEvent.EventAction.exit, category);
            eventEnter.set(UsageEvent.CommonEventData.type, "signup");
            // On first launch the method is existing_user for a connected account, else gift when
            // the manager has a gift, else new_user; for example, connectedAccount false with a
            // gift records gift.
            eventEnter.set(UsageEvent.CommonEventData.method, connectedAccount
                    ? UsageEvent.MethodEventData.existing_user
                    : (FlipboardManager.instance.hasGift() ? UsageEvent.MethodEventData.gift : UsageEvent.MethodEventData.new_user));
        } else {
            eventEnter = UsageEvent.create(UsageEvent.EventAction.exit_signup, category);
        }

        eventEnter.set(UsageEvent.CommonEventData.success, result);
        String genericNavFrom = initFrom == LoginInitFrom.briefing ? initFrom.name() : navFrom;
        eventEnter.set(UsageEvent.CommonEventData.nav_from, genericNavFrom);
        if (method != null) {
            eventEnter.set(UsageEvent.CommonEventData.target_id, method);
        }
        eventEnter.submit();

        // TOC construction: if signup was successful
        if (result == 1) {
            // After success, a connected account marks the TOC as already built, and the sign-in
            // method's name becomes the target id; both are static fields on TOCBuilder.
            if (connectedAccount) {
                TOCBuilder.tocBuilt = true;
            }

            if (method != null) {
                TOCBuilder.targetId = method.name();
            }
        }
    }
}
