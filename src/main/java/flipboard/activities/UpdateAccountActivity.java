/*
 * Shows and edits the signed-in user's flipboard account: display name, username, bio, avatar and
 * profile privacy. onCreate fills the fields from the cached account and wires validators, text
 * watchers and an Rx pipeline that checks username availability as the user types. Edits feed
 * updateUsernameHelper and updateSaveButtonState, which share the pending, checked-name and
 * availability fields with the pipeline's callbacks. saveAccount sends the trimmed values in one
 * update request behind a progress dialog.
 */
package flipboard.activities;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.jakewharton.rxbinding.widget.RxTextView;

import flipboard.app.R;
import flipboard.gui.FLEditText;
import flipboard.gui.dialog.FLProgressDialog;
import flipboard.service.Account;
import flipboard.service.Flap$UpdateAccountRequest;
import flipboard.service.FlipboardManager;
import flipboard.service.FlipboardManager$16;
import flipboard.service.User;
import flipboard.toolbox.rx.ObserverAdapter;
import flipboard.util.FlipboardUtil;
import flipboard.util.Log;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Pattern;

import rx.Subscription;

/**
 * Lets a user enter and update their account details.
 */
public class UpdateAccountActivity extends ChooseAvatarActivity {
    /**
     * Used to record failed account updates.
     */
    Log log2 = Log.getLogger("update account");

    // the maximum number of characters allowed for a name, read from resources
    int maxNameLength;

    /**
     * The view binder assigns these views during ButterKnife.bind and clears them again on unbind.
     */
    Button actionBarButton;
    FLEditText nameEditText;
    FLEditText usernameEditText;
    FLEditText bioEditText;
    SwitchCompat privateToggleSwitch;

    /**
     * True from each username edit until the matching availability check ends. While it is true,
     * the Done button stays disabled.
     */
    boolean usernameCheckPending = false;
    /**
     * Names the username that the last successful availability reply was for. usernameAvailable
     * describes only this name.
     */
    String checkedUsername;
    boolean usernameAvailable;
    /**
     * Held so onDestroy can stop the username pipeline.
     */
    private Subscription usernameSubscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }

        setContentView(R.layout.activity_update_account);
        // Binding must come first, because every view field used below is null until it runs. It
        // also attaches the switch listener before the switch's state is set.
        ButterKnife.bind(this);

        User user = FlipboardManager.instance.user;
        Account account = user.getAccountForService("flipboard");
        // Without a flipboard account there is nothing to edit, so the activity closes and the
        // login flow for that service starts.
        if (account == null) {
            finish();
            FlipboardUtil.startServiceLogin(null, null, "flipboard", true);
            return;
        }

        // set up name field
        String displayName = account.getName();
        if (displayName == null) {
            displayName = "";
        }
        nameEditText.setText(displayName);
        nameEditText.addTextChangedListener(new UpdateAccountActivity$1(this));
        nameEditText.addValidator(new UpdateAccountActivity$2(this, ""));

        // set up username field
        String usernameString = account.userInfo.screenname;
        if (usernameString == null) {
            usernameString = "";
        }
        // The text is set before the pipeline below subscribes, so the current username is its
        // first emission and gets marked pending and checked too. Typing "ann" then "anna" within
        // the 500 ms debounce checks only "anna".
        usernameEditText.setText(usernameString);

        // check validity and availability of the username as it changes
        usernameSubscription = RxTextView.textChanges(usernameEditText)
                .doOnNext(new UpdateAccountActivity$8(this))
                .map(new UpdateAccountActivity$7(this))
                .filter(new UpdateAccountActivity$6(this))
                .debounce(500L, TimeUnit.MILLISECONDS)
                .flatMap(new UpdateAccountActivity$5(this))
                .subscribe(new ObserverAdapter());

        // set up bio field
        String bioString = account.userInfo.description;
        if (bioString == null) {
            bioString = "";
        }
        bioEditText.setText(bioString);
        bioEditText.addTextChangedListener(new UpdateAccountActivity$3(this));
        bioEditText.addValidator(new UpdateAccountActivity$4(this, ""));

        // set up private/public toggle
        privateToggleSwitch.setChecked(user.loaded);
    }

    @Override
    public void onDestroy() {
        // Stops the username pipeline so that debounced checks and late replies do not touch views
        // after destruction.
        if (usernameSubscription != null) {
            usernameSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    /**
     * Update profile details.
     */
    public final void saveAccount() {
        if (flipboardManager.isBusy()) {
            return;
        }

        // All three values are trimmed, matching the trimmed text the username check used.
        final String name = nameEditText.getText().toString().trim();
        final String desc = bioEditText.getText().toString().trim();
        final String username = usernameEditText.getText().toString().trim();
        final String profile = avatarUrls[0];
        // The cancel listener is built before the request exists, so it gets this holder. The
        // request is stored only after execute, so a cancel before then finds the holder empty.
        final AtomicReference<Flap$UpdateAccountRequest> requestRef = new AtomicReference<>();

        final FLProgressDialog dialog = new FLProgressDialog(this, R.string.updating_account_progress);
        dialog.setOnCancelListener(new UpdateAccountActivity$12(this, requestRef));
        showSafely(dialog);

        // The observer is given the values being sent, so a success can copy them into the cached
        // account.
        UpdateAccountActivity$13 observer = new UpdateAccountActivity$13(this, username, name, desc, profile, dialog);
        FlipboardManager manager = flipboardManager;
        User user = manager.user;
        FlipboardManager$16 callback = new FlipboardManager$16(manager, observer);
        Flap$UpdateAccountRequest request = new Flap$UpdateAccountRequest(manager, user);
        request.observer = callback;
        request.name = name;
        request.imageUrl = profile;
        request.description = desc;
        request.username = username;
        request.execute();
        requestRef.set(request);
    }

    /**
     * Updates the helper text shown under the username field.
     */
    final void updateUsernameHelper() {

        User user = FlipboardManager.instance.user;
        // Without a user or flipboard account there is no current username to compare against, so
        // the helper text is left as it is.
        if (user == null || user.getAccountForService("flipboard") == null) {
            return;
        }

        Account account = user.getAccountForService("flipboard");
        String initialUsername = account.userInfo.screenname;
        if (initialUsername == null) {
            initialUsername = "";
        }

        String usernameString = usernameEditText.getText().toString();
        // Typing back the current username shows username_this_is_you only while the field has
        // focus. Otherwise the helper text stays unchanged.
        if (usernameString != null && usernameString.equals(initialUsername)) {
            // if we are on this field, show that this is the current username
            if (usernameEditText.isFocused()) {
                usernameEditText.setHelperText(getString(R.string.username_this_is_you));
                usernameEditText.setHelperTextColor(getResources().getColor(R.color.simple_post_meta_text));
            }
        }
        // not the same as initial username
        else {
            // Checks run in order and the first match wins: empty, over 15 characters, a character
            // outside letters, digits and underscore, a finished check for this exact text, a
            // pending check, and otherwise no helper. For example, "bob!" shows invalid_username
            // even while a check is pending. "bob" with checkedUsername "bob" shows available or
            // taken.
            if (usernameString == null || usernameString.isEmpty()) {
                usernameEditText.setHelperText(getString(R.string.username_too_short));
                usernameEditText.setHelperTextColor(getResources().getColor(R.color.red));

            } else if (usernameString.length() > 15) {
                usernameEditText.setHelperText(getString(R.string.display_name_too_long));
                usernameEditText.setHelperTextColor(getResources().getColor(R.color.red));

            } else if (!Pattern.matches("[[a-z][A-Z][0-9][_]]*", usernameString)) {
                usernameEditText.setHelperText(getString(R.string.invalid_username));
                usernameEditText.setHelperTextColor(getResources().getColor(R.color.red));

            } else if (checkedUsername != null && checkedUsername.equals(usernameString)) {
                if (usernameAvailable) {
                    usernameEditText.setHelperText(getString(R.string.username_available));
                    usernameEditText.setHelperTextColor(getResources().getColor(R.color.simple_post_meta_text));
                } else {
                    usernameEditText.setHelperText(getString(R.string.username_taken));
                    usernameEditText.setHelperTextColor(getResources().getColor(R.color.red));
                }
            } else if (usernameCheckPending) {
                usernameEditText.setHelperText(getString(R.string.username_checking_availability));
                usernameEditText.setHelperTextColor(getResources().getColor(R.color.simple_post_meta_text));

            } else {
                // Reached when no check is pending and none matches this text, for example after a
                // failed reply left checkedUsername on older text.
                usernameEditText.setHelperText(null);
            }
        }
    }

    /**
     * Update state of Done button based on content in name, username, and bio fields.
     */
    final void updateSaveButtonState() {
        // The validate calls run the field validators. The & below then disables the button during
        // any pending username check, even when every field is valid.
        boolean enabled = nameEditText.validate() && isUsernameValid() && bioEditText.validate();
        enabled = enabled & !usernameCheckPending;
        actionBarButton.setEnabled(enabled);
        if (enabled) {
            actionBarButton.setTextColor(getResources().getColor(R.color.update_account_save_text));
        } else {
            actionBarButton.setTextColor(getResources().getColor(R.color.simple_post_meta_text));
        }
    }

    final boolean isUsernameValid() {
        Editable usernameText = usernameEditText.getText();
        // Accepts 1 to 15 letters, digits or underscores. "john_doe" passes, "john doe" fails on
        // the space, and a 16-character name fails on length.
        return !TextUtils.isEmpty(usernameText) && Pattern.matches("[[a-z][A-Z][0-9][_]]{1,15}", usernameText);
    }

    /**
     * Opens the account help page.
     */
    public void more(View view) {
        // If the config has no help URL, the tap does nothing.
        String accountUrl = flipboardManager.getConfig().AccountHelpURLString;
        if (accountUrl != null) {
            String url = flipboardManager.resolveUrl(accountUrl);
            FlipboardUtil.openUrl(this, url, null);
        }
    }

    @Override
    public final String getScreenName() {
        return "account_update";
    }
}
