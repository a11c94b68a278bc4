/*
 * Lets the user sign in, or create an account when the login-only extra is false, by email, phone,
 * Google, Facebook or Twitter. Button listeners set signInStarted and start a flow. Each result
 * returns either through onActivityResult, dispatched on the request codes below, or through the
 * LoginResultListener callbacks that AccountHelper.loginWithServiceToken reports to.
 * onLoginSuccess restarts at LaunchActivity after a sign-in, or finishes with RESULT_OK after a
 * sign-up. The lifecycle callbacks share signInStarted, resultDelivered, googleCredential and
 * pendingGoogleResult to pick usage events and to decide whether to open the email screen on
 * resume.
 */
package flipboard.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import flipboard.abtest.testcase.FirstLaunchTest;
import flipboard.app.R;
import flipboard.gui.IconButton;
import flipboard.service.AccountKitApiHelper;
import flipboard.service.DialogHandler;
import flipboard.service.FacebookApiHelper;
import flipboard.service.FlipboardManager;
import flipboard.service.GoogleApiHelper;
import flipboard.service.GoogleApiHelper$UserCredential;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.toolbox.usage.UsageEvent.CommonEventData;
import flipboard.toolbox.usage.UsageEvent.EventAction;
import flipboard.toolbox.usage.UsageEvent.EventCategory;
import flipboard.toolbox.usage.UsageEvent.MethodEventData;
import flipboard.util.AccountHelper;
import flipboard.util.TOCBuilder;

public class AccountSelectionActivity extends FlipboardActivity implements AccountHelper.LoginResultListener {
    /**
     * These codes must stay distinct; 8945 and 8946 are also written as literals in
     * AccountSelectionActivity$3$1 and in the Twitter listener.
     */
    private static final int SMART_LOCK_REQUEST_CODE = 8943;
    private static final int GOOGLE_SIGN_IN_REQUEST_CODE = 8942;
    private static final int ACCOUNT_KIT_REQUEST_CODE = 8944;
    private static final int GOOGLE_RESOLUTION_REQUEST_CODE = 8945;
    private static final int TWITTER_SSO_REQUEST_CODE = 8946;

    private static final String EXTRA_LOGIN_ONLY = "extra_login_only";
    private static final String EXTRA_PREFILL_USERNAME_OR_EMAIL = "extra_prefill_username_or_email";
    private static final String EXTRA_PREFILL_FULL_NAME = "extra_prefill_full_name";

    TextView titleTextView;
    TextView subtitleTextView;
    IconButton emailButton;
    View phoneButton;
    View googleSsoButton;
    View facebookSsoButton;
    View twitterSsoButton;

    boolean loginOnly;
    /**
     * signInStarted marks that a flow screen was launched, so leaving for it logs no exit;
     * resultDelivered marks a success, so onPause logs no failed exit afterwards.
     */
    boolean signInStarted;
    boolean resultDelivered;

    AccountKitApiHelper accountKitHelper;
    GoogleApiHelper googleApiHelper;
    /**
     * googleCredential comes from a Google sign-in result and lives until a resume that finds no
     * pending result; pendingGoogleResult asks onResume to open the email screen.
     */
    GoogleApiHelper$UserCredential googleCredential;
    boolean pendingGoogleResult;
    FacebookApiHelper facebookApiHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inputEnabled = false;
        setContentView(R.layout.activity_account_selection);
        ButterKnife.bind(this);
        // A missing extra means sign-in mode.
        loginOnly = getIntent().getBooleanExtra(EXTRA_LOGIN_ONLY, true);
        if (loginOnly) {
            titleTextView.setText(R.string.sign_in_title);
            subtitleTextView.setVisibility(View.GONE);
        } else {
            titleTextView.setText(R.string.account_selection_create_title);
            subtitleTextView.setVisibility(View.VISIBLE);
        }

        if (FirstLaunchTest.shouldShowPhoneNumberOption()) {
            accountKitHelper = new AccountKitApiHelper(this);
        } else {
            emailButton.setCenterIconAndTextTogether(false);
            phoneButton.setVisibility(View.GONE);
            ((ViewGroup.MarginLayoutParams) emailButton.getLayoutParams()).setMargins(0, 0, 0, 0);
        }

        // With social login disabled, the Google and Facebook helpers stay null; the email
        // listener and onActivityResult check for that.
        if (FlipboardManager.socialLoginDisabled) {
            googleSsoButton.setVisibility(View.GONE);
            facebookSsoButton.setVisibility(View.GONE);
            twitterSsoButton.setVisibility(View.GONE);
        } else {
            // Twitter is offered only for sign-in, never for account creation.
            if (!loginOnly) {
                twitterSsoButton.setVisibility(View.GONE);
            }

            googleApiHelper = new GoogleApiHelper(this, new AccountSelectionActivity$1(this));
            facebookApiHelper = new FacebookApiHelper();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A resume that follows a launched flow logs no enter event.
        if (!signInStarted) {
            UsageEvent.create(UsageEvent.EventAction.enter, UsageEvent.EventCategory.firstlaunch)
                    .set(UsageEvent.CommonEventData.type, loginOnly ? "signin" : "signup")
                    .submit();
        }
        signInStarted = false;
        // onActivityResult only records a Google result, and the email screen is launched here.
        // signInStarted is set so onPause logs no exit. The credential's userId
        // field becomes the username prefill, and no full name is prefilled.
        if (pendingGoogleResult) {
            signInStarted = true;
            if (googleCredential != null) {
                startEmailLogin(googleCredential.userId, null);
            } else {
                startEmailLogin(null, null);
            }
            pendingGoogleResult = false;
        } else {
            // Clearing here keeps a stale credential from adding the smartlock tags to a later
            // success in logSignInExit. The credential still exists while the email screen's
            // result is handled, because Android delivers onActivityResult before onResume.
            googleCredential = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Example: pressing back with nothing started logs an exit with success 0 and no method;
        // after onLoginSuccess, resultDelivered suppresses it.
        if (!signInStarted && !resultDelivered) {
            logSignInExit(loginOnly, null, false, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is forwarded to the Facebook helper before the request code is examined.
        if (facebookApiHelper != null) {
            facebookApiHelper.onActivityResult(requestCode, resultCode, data);
        }

        if (requestCode == SMART_LOCK_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // A null intent or an absent extra counts as a new user.
                boolean userIsExisting = data != null && data.getBooleanExtra("result_data_is_existing_user", false);
                onLoginSuccess(AccountHelper.SignInMethod.flipboard, userIsExisting);
            }
        } else if (requestCode == GOOGLE_SIGN_IN_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                googleCredential = GoogleApiHelper.credentialFromIntent(data);
                pendingGoogleResult = true;
            } else if (resultCode != Activity.RESULT_CANCELED) {
                pendingGoogleResult = true;
            }
        } else if (requestCode == ACCOUNT_KIT_REQUEST_CODE) {
            String accessToken = AccountKitApiHelper.getAccessToken(data);
            // With no token nothing happens, and no error dialog is shown.
            if (accessToken != null) {
                showProgressDialog();
                AccountHelper.loginWithServiceToken("facebookaccountkit", accessToken, loginOnly, this);
            }
        } else if (requestCode == GOOGLE_RESOLUTION_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // The sign-in result and the token request run off the UI thread, in
                // AccountSelectionActivity$3.
                FlipboardManager.instance.runInBackground("AccountSelectionActivity:onActivityResult", new AccountSelectionActivity$3(this, data));
            }
        } else if (requestCode == TWITTER_SSO_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                boolean userIsExisting = data != null && data.getBooleanExtra("result_data_is_existing_user", false);
                onLoginSuccess(AccountHelper.SignInMethod.twitter, userIsExisting);
            }
        }
    }

    @Override
    public final void onLoginSuccess(AccountHelper.SignInMethod signInMethod, boolean userIsExisting) {
        // Set before logging, so the onPause that follows the screen change logs no second exit.
        resultDelivered = true;
        logSignInExit(loginOnly, signInMethod, userIsExisting, 1);

        if (!loginOnly) {
            TOCBuilder.tocBuilt = userIsExisting;
        }

        dismissProgressDialog();
        if (loginOnly) {
            // Clear the activity stack and start LaunchActivity
            Intent intent = LaunchActivity.createIntent(this);
            // NEW_TASK together with CLEAR_TASK removes this screen along with the rest of the
            // task, so no finish call is needed.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else {
            // targetId gets the method name, for example google or twitter.
            TOCBuilder.targetId = signInMethod.name();
            // Finish with a successful result for the caller
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public final void onLoginError(String error) {
        dismissProgressDialog();
        // A null or empty error, as on the Facebook onError path, falls back to the generic
        // message.
        if (TextUtils.isEmpty(error)) {
            error = getString(R.string.error_generic);
        }
        DialogHandler.showErrorDialog(this, getString(loginOnly ? R.string.login_error_title : R.string.create_account_error_title), error, false);
    }

    final void showProgressDialog() {
        FlipboardActivity$ProgressDialogParams progress = newProgressDialogParams()
                .setMessage(loginOnly ? R.string.signing_in_progress : R.string.creating_account_progress);
        // The dialog cannot be cancelled, so it stays until onLoginSuccess or onLoginError
        // dismisses it.
        progress.cancelable = false;
        progress.show();
    }

    /**
     * Every button listener calls this before starting its flow.
     */
    public static void logSignInTap(boolean loginOnly, AccountHelper.SignInMethod signInMethod) {
        UsageEvent.create(UsageEvent.EventAction.enter, UsageEvent.EventCategory.general)
                .set(UsageEvent.CommonEventData.type, loginOnly ? "signin_tap" : "signup_tap")
                .set(UsageEvent.CommonEventData.target_id, signInMethod)
                .submit();
    }

    private void logSignInExit(boolean loginOnly, AccountHelper.SignInMethod signInMethod, boolean userIsExisting, int success) {
        UsageEvent event = UsageEvent.create(UsageEvent.EventAction.exit, UsageEvent.EventCategory.firstlaunch)
                .set(UsageEvent.CommonEventData.type, loginOnly ? "signin" : "signup")
                .set(UsageEvent.CommonEventData.target_id, signInMethod)
                .set(UsageEvent.CommonEventData.success, Integer.valueOf(success));
        // Example: a successful email sign-up after a credential with account types logs type
        // signup, target_id flipboard, success 1, method existing_user or new_user, partner_id
        // smartlock and item_type verified.
        if (!loginOnly) {
            event.set(UsageEvent.CommonEventData.method, userIsExisting ? UsageEvent.MethodEventData.existing_user : UsageEvent.MethodEventData.new_user);
        }
        if (success == 1 && googleCredential != null) {
            event.set(UsageEvent.CommonEventData.partner_id, "smartlock");
            event.set(UsageEvent.CommonEventData.item_type, googleCredential.hasAccountTypes ? "verified" : "unverified");
        }
        event.submit();
    }

    @Override
    public final String getScreenName() {
        return "account_selection";
    }

    final void startEmailLogin(String usernameOrEmail, String fullName) {
        Intent intent = new Intent(this, AccountSelectionEmailActivity.class);
        // A null or empty prefill is left out of the intent rather than sent as a blank extra.
        if (!TextUtils.isEmpty(usernameOrEmail)) {
            intent.putExtra(AccountSelectionActivity.EXTRA_PREFILL_USERNAME_OR_EMAIL, usernameOrEmail);
        }
        if (!TextUtils.isEmpty(fullName)) {
            intent.putExtra(AccountSelectionActivity.EXTRA_PREFILL_FULL_NAME, fullName);
        }
        intent.putExtra(AccountSelectionActivity.EXTRA_LOGIN_ONLY, loginOnly);
        // SMART_LOCK_REQUEST_CODE routes the email screen's result to the first branch of
        // onActivityResult, where it is reported as a flipboard sign-in.
        startActivityForResult(intent, SMART_LOCK_REQUEST_CODE);
    }
}
