/*
 * Looks up the activity's form views by id, stores them in its fields and wires the help link and
 * next button to debounced click handlers. The next handler shows a progress dialog, then signs in
 * or creates an account depending on loginOnly. It also loads two colors and the full-name length
 * limit from resources. The returned unbinder keeps the two clickable views so their listeners can
 * be removed later.
 */
package flipboard.activities;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.Utils;
import butterknife.internal.ViewBinder;

import flipboard.app.R;
import flipboard.gui.FLEditText;
import flipboard.gui.IconButton;
import flipboard.service.FlipboardManager;
import flipboard.util.AccountHelper;
import flipboard.util.FlipboardUtil;

public class AccountSelectionEmailActivity$$ViewBinder<T extends AccountSelectionEmailActivity> implements ViewBinder<T> {
    /**
     * findRequiredView fails when an id is absent from the layout, so all five views must exist
     * for bind to succeed.
     */
    @Override public final Unbinder bind(final Finder finder, final T target, Object source) {
        AccountSelectionEmailActivity$$ViewBinder$InnerUnbinder<T> unbinder = new AccountSelectionEmailActivity$$ViewBinder$InnerUnbinder<>(target);
        target.usernameOrEmailEditText = (FLEditText) finder.castView((View) finder.findRequiredView(source, R.id.account_selection_username_or_email, "field 'usernameOrEmailEditText'"), R.id.account_selection_username_or_email, "field 'usernameOrEmailEditText'");
        target.fullNameEditText = (FLEditText) finder.castView((View) finder.findRequiredView(source, R.id.account_selection_full_name, "field 'fullNameEditText'"), R.id.account_selection_full_name, "field 'fullNameEditText'");
        target.passwordEditText = (FLEditText) finder.castView((View) finder.findRequiredView(source, R.id.account_selection_password, "field 'passwordEditText'"), R.id.account_selection_password, "field 'passwordEditText'");
        View view = (View) finder.findRequiredView(source, R.id.account_selection_help_link, "field 'helpLinkTextView' and method 'onClickHelpLink'");
        target.helpLinkTextView = (TextView) finder.castView(view, R.id.account_selection_help_link, "field 'helpLinkTextView'");
        // Kept on the unbinder so unbind can detach this listener.
        unbinder.helpLinkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                // The help URL is read from the current config at click time; when it is null the
                // click does nothing.
                String helpUrl = target.flipboardManager.getConfig().AccountHelpURLString;
                if (helpUrl != null) {
                    FlipboardUtil.openUrl(target, FlipboardManager.instance.resolveUrl(helpUrl));
                }
            }
        });
        view = (View) finder.findRequiredView(source, R.id.account_selection_next_button, "field 'nextButton' and method 'onClickNext'");
        target.nextButton = (IconButton) finder.castView(view, R.id.account_selection_next_button, "field 'nextButton'");
        unbinder.nextButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                // Shown before the request and not cancelable. onLoginSuccess or onLoginError
                // dismisses it.
                FlipboardActivity$ProgressDialogParams params = target.newProgressDialogParams().setMessage(target.loginOnly ? R.string.signing_in_progress : R.string.creating_account_progress);
                params.cancelable = false;
                params.show();
                // The password is taken as typed while username and full name are trimmed, so
                // spaces around a password stay significant.
                String password = target.passwordEditText.getText().toString();
                String usernameOrEmail = target.usernameOrEmailEditText.getText().toString().trim();
                String fullName = target.fullNameEditText.getText().toString().trim();
                // In sign-in mode the full name is still read but not sent; that field is hidden
                // in this mode.
                if (target.loginOnly) {
                    AccountHelper.loginWithCredentials(usernameOrEmail, password, true, target, null);
                } else {
                    AccountHelper.createAccount(usernameOrEmail, password, fullName, target);
                }
            }
        });
        // These values are set during bind, before onCreate adds the validators and text watcher
        // that read them.
        Context context = finder.getContext(source);
        Resources r = context.getResources();
        Resources.Theme theme = context.getTheme();
        // The next button uses validTextColor when every field validates and invalidTextColor
        // otherwise.
        target.validTextColor = Utils.getColor(r, theme, R.color.white);
        target.invalidTextColor = Utils.getColor(r, theme, R.color.invalid_text);
        target.fullNameMaxLength = r.getInteger(R.integer.max_full_name_length);
        return unbinder;
    }
}
