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

import flipboard.gui.FLEditText;
import flipboard.gui.IconButton;
import flipboard.service.FlipboardManager;
import flipboard.util.AccountHelper;
import flipboard.util.FlipboardUtil;

/**
 * Runs during ButterKnife.bind. It assigns views, click handlers and resource values to the
 * activity.
 */
public class AccountSelectionEmailActivity$$ViewBinder<T extends AccountSelectionEmailActivity> implements ViewBinder<T> {
    @Override public final Unbinder bind(final Finder finder, final T target, Object source) {
        AccountSelectionEmailActivity$$ViewBinder$InnerUnbinder<T> unbinder = new AccountSelectionEmailActivity$$ViewBinder$InnerUnbinder<>(target);
        target.usernameOrEmailEditText = (FLEditText) finder.castView((View) finder.findRequiredView(source, 2131886241, "field 'usernameOrEmailEditText'"), 2131886241, "field 'usernameOrEmailEditText'");
        target.fullNameEditText = (FLEditText) finder.castView((View) finder.findRequiredView(source, 2131886242, "field 'fullNameEditText'"), 2131886242, "field 'fullNameEditText'");
        target.passwordEditText = (FLEditText) finder.castView((View) finder.findRequiredView(source, 2131886243, "field 'passwordEditText'"), 2131886243, "field 'passwordEditText'");
        View view = (View) finder.findRequiredView(source, 2131886244, "field 'helpLinkTextView' and method 'onClickHelpLink'");
        target.helpLinkTextView = (TextView) finder.castView(view, 2131886244, "field 'helpLinkTextView'");
        unbinder.helpLinkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                // The URL is read on each click. When it is null the click does nothing.
                String helpUrl = target.flipboardManager.getConfig().AccountHelpURLString;
                if (helpUrl != null) {
                    FlipboardUtil.openUrl(target, FlipboardManager.instance.resolveUrl(helpUrl));
                }
            }
        });
        view = (View) finder.findRequiredView(source, 2131886245, "field 'nextButton' and method 'onClickNext'");
        target.nextButton = (IconButton) finder.castView(view, 2131886245, "field 'nextButton'");
        unbinder.nextButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                // Shown before the request and not cancelable. onLoginSuccess or onLoginError
                // dismisses it.
                FlipboardActivity$ProgressDialogParams params = target.newProgressDialogParams().setMessage(target.loginOnly ? 2131428114 : 2131427644);
                params.cancelable = false;
                params.show();
                // The password is not trimmed, so leading and trailing spaces are sent. The
                // username and full name are trimmed.
                String password = target.passwordEditText.getText().toString();
                String usernameOrEmail = target.usernameOrEmailEditText.getText().toString().trim();
                String fullName = target.fullNameEditText.getText().toString().trim();
                if (target.loginOnly) {
                    // The activity itself receives the login result.
                    AccountHelper.loginWithCredentials(usernameOrEmail, password, true, target, null);
                } else {
                    AccountHelper.createAccount(usernameOrEmail, password, fullName, target);
                }
            }
        });
        Context context = finder.getContext(source);
        Resources r = context.getResources();
        Resources.Theme theme = context.getTheme();
        // Colours are resolved against the activity theme.
        target.validTextColor = Utils.getColor(r, theme, 2131820862);
        target.invalidTextColor = Utils.getColor(r, theme, 2131820863);
        target.fullNameMaxLength = r.getInteger(2131492883);
        return unbinder;
    }
}
