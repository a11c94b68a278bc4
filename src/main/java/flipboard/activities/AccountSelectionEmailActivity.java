/*
 * Shows a form that either signs a user in or creates an account, chosen by an intent flag, after
 * the binder has filled the view fields, colors and length limit. onCreate prefills fields,
 * attaches validators and a shared text watcher that enables the next button only when the checked
 * fields validate, and picks which field gets focus. The next button's handler starts the request.
 * The result arrives through onLoginSuccess, which returns RESULT_OK and finishes, or through
 * onLoginError, which shows an error dialog.
 */
package flipboard.activities;

import android.app.Activity;
import flipboard.app.R;
import flipboard.util.AccountHelper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rengwuxian.materialedittext.validation.METValidator;
import com.rengwuxian.materialedittext.validation.RegexpValidator;

import flipboard.gui.FLEditText;
import flipboard.gui.FLTextWatcherAdapter;
import flipboard.gui.IconButton;
import flipboard.gui.dialog.FLAlertDialog;
import flipboard.service.DialogHandler;
import flipboard.service.FlipboardManager;
import flipboard.util.FlipboardUtil;

public class AccountSelectionEmailActivity extends FlipboardActivity implements AccountHelper.LoginResultListener {
    FLEditText usernameOrEmailEditText;
    FLEditText fullNameEditText;
    FLEditText passwordEditText;
    TextView helpLinkTextView;
    IconButton nextButton;

    int fullNameMaxLength;
    int validTextColor;
    int invalidTextColor;
    boolean loginOnly;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inputEnabled = false;
        setContentView(R.layout.activity_account_selection_email);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        // A missing extra defaults to sign-in; false switches the screen to account creation.
        loginOnly = intent.getBooleanExtra("extra_login_only", true);
        final boolean signIn = loginOnly;
        String prefillUsernameOrEmail = intent.getStringExtra("extra_prefill_username_or_email");
        String prefillFullName = intent.getStringExtra("extra_prefill_full_name");

        // A null or empty prefill falls back to a default address, which in turn decides the
        // initial focus below.
        if (TextUtils.isEmpty(prefillUsernameOrEmail)) {
            prefillUsernameOrEmail = FlipboardUtil.getDefaultUsernameOrEmail(this);
        }
        usernameOrEmailEditText.setText(prefillUsernameOrEmail);
        fullNameEditText.setText(prefillFullName);
        nextButton.setText(signIn ? R.string.sign_in_title : R.string.create_account);
        // The fields are filled before the watcher is attached, so prefilled text alone never
        // enables the button; it stays disabled until a watched field is edited.
        nextButton.setEnabled(false);

        final FLTextWatcherAdapter textChangedListener = new FLTextWatcherAdapter() {
            @Override public void afterTextChanged(Editable s) {
                // The && chain stops at the first invalid field. In sign-in mode the full name
                // field gets no validators, so it does not hold the button back.
                boolean enableNextButton = usernameOrEmailEditText.validate(false) && passwordEditText.validate(false) && fullNameEditText.validate(false);
                nextButton.setEnabled(enableNextButton);
                nextButton.setTextColor(enableNextButton ? validTextColor : invalidTextColor);
            }
        };
        usernameOrEmailEditText.addTextChangedListener(textChangedListener);
        // The full name field gets this watcher only in create-account mode, below.
        passwordEditText.addTextChangedListener(textChangedListener);

        final METValidator notBlankValidator = new METValidator(getString(R.string.error_field_blank)) {
            @Override public boolean isValid(CharSequence text, boolean isEmpty) {
                // Trims before measuring, so "  " has length 0 and counts as blank.
                return text.toString().trim().length() > 0;
            }
        };
        usernameOrEmailEditText.addValidator(notBlankValidator);
        passwordEditText
                .addValidator(notBlankValidator)
                .addValidator(new METValidator(getString(R.string.error_password_invalid)) {
                    @Override public boolean isValid(CharSequence text, boolean isEmpty) {
                        // Counts raw characters, so "abc   " has six characters and passes.
                        return text.length() >= 6;
                    }
                });

        // Evaluated after the default fallback, so a default address counts as prefilled.
        boolean hasPrefilledUsernameOrEmail = !TextUtils.isEmpty(prefillUsernameOrEmail);
        boolean hasPrefilledFullName = !TextUtils.isEmpty(prefillFullName);
        if (signIn) {
            usernameOrEmailEditText.setHint(R.string.username_or_email_hint);
            fullNameEditText.setVisibility(View.GONE);
            helpLinkTextView.setPaintFlags(helpLinkTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            helpLinkTextView.setVisibility(View.VISIBLE);
            if (!hasPrefilledUsernameOrEmail) {
                usernameOrEmailEditText.requestFocus();
            } else {
                passwordEditText.requestFocus();
            }
        } else {
            usernameOrEmailEditText.setHint(R.string.email_hint);
            // Only account creation requires a well-formed email; sign-in accepts any non-blank
            // username.
            usernameOrEmailEditText.addValidator(new RegexpValidator(getString(R.string.error_invalid_email), android.util.Patterns.EMAIL_ADDRESS.pattern()));
            fullNameEditText.addTextChangedListener(textChangedListener);
            fullNameEditText.addValidator(notBlankValidator)
                    .addValidator(new METValidator(getString(R.string.error_full_name_too_long)) {
                        @Override public boolean isValid(CharSequence text, boolean isEmpty) {
                            // fullNameMaxLength comes from resources, loaded by the binder before
                            // this point.
                            return text.length() <= fullNameMaxLength;
                        }
                    });
            helpLinkTextView.setVisibility(View.GONE);
            // Focus goes to the first empty field in the order email, full name, password.
            if (!hasPrefilledUsernameOrEmail) {
                usernameOrEmailEditText.requestFocus();
            } else if (!hasPrefilledFullName) {
                fullNameEditText.requestFocus();
            } else {
                passwordEditText.requestFocus();
            }
        }

        usernameOrEmailEditText.setFloatingLabelText(null);
    }

    /**
     * Closes the progress dialog opened by the next button, returns RESULT_OK to the caller and
     * ends the screen.
     */
    @Override public final void onLoginSuccess(AccountHelper.SignInMethod method, boolean existingUser) {
        dismissProgressDialog();
        // result_data_is_existing_user tells the caller whether the login matched an existing
        // account.
        setResult(Activity.RESULT_OK, new Intent().putExtra("result_data_is_existing_user", existingUser));
        finish();
    }

    @Override public final void onLoginError(String errorMessage) {
        dismissProgressDialog();

        // A null or empty message is replaced by a generic error string.
        if (TextUtils.isEmpty(errorMessage)) {
            errorMessage = getString(R.string.error_generic);
        }

        // Sign-in failures get a titled alert with an optional help button; account-creation
        // failures use the shared error dialog.
        if (loginOnly) {
            final String helpUrl = flipboardManager.getConfig().AccountHelpURLString;

            FLAlertDialog.Builder builder = new FLAlertDialog.Builder(this)
                    .setTitle(getString(R.string.login_error_title))
                    .setPositiveButton(R.string.button_ok, null);
            // The help button appears only when the config has a help URL, the same check the help
            // link's click handler makes.
            if (helpUrl != null) {
                builder.setNeutralButton(R.string.help_button, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        FlipboardUtil.openUrl(AccountSelectionEmailActivity.this, FlipboardManager.instance.resolveUrl(helpUrl));
                    }
                });
            }
            builder.setMessage(errorMessage);
            showAlertDialog(builder);
        } else {
            DialogHandler.showErrorDialog(this, getString(R.string.create_account_error_title), errorMessage, false);
        }
    }

    @Override public final String getScreenName() {
        return "account_selection_email";
    }

}
