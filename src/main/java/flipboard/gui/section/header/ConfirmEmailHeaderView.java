/*
 * A header that asks the user to confirm their email. It holds a title, a message, an email field
 * prefilled from the flipboard account, and a confirm button whose click handling is attached
 * during binding. Error and success dialogs appear only after setActivity has supplied an
 * activity. The static methods decide when the prompt is needed, based on the account's
 * confirmation state, its age and a stored bypass preference, and set that preference.
 */
package flipboard.gui.section.header;

import android.content.Context;
import android.util.AttributeSet;

import butterknife.ButterKnife;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.FLButton;
import flipboard.gui.FLEditText;
import flipboard.gui.FLTextView;
import flipboard.gui.FLViewGroup;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.model.UserService;
import flipboard.service.Account;
import flipboard.service.FlipboardManager;
import flipboard.service.User;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.util.TimeUtil;

public class ConfirmEmailHeaderView extends FLViewGroup {
    FlipboardActivity activity;
    FLButton confirmButtonView;
    FLEditText emailEditTextView;
    FLTextView messageTextView;
    FLTextView titleTextView;

    public ConfirmEmailHeaderView(Context context) {
        super(context);
    }

    public ConfirmEmailHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConfirmEmailHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding runs here because the children exist only after inflation; it also attaches the
        // confirm handler. A display event is logged once per inflation.
        ButterKnife.bind(this);
        this.emailEditTextView.setText(FlipboardManager.instance.user.getAccountForService("flipboard").userInfo.email);
        UsageEvent event = UsageEvent.create(UsageEvent.EventAction.display, UsageEvent.EventCategory.general);
        event.set("type", "confirm_email");
        event.submit();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildWithMargins(this.titleTextView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        measureChildWithMargins(this.messageTextView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        measureChildWithMargins(this.confirmButtonView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        // The button's width with margins counts as used, so the field shares a row with it: at
        // width 600 and a button 150 wide, the field gets at most 450, less padding and its own
        // margins.
        measureChildWithMargins(this.emailEditTextView, widthMeasureSpec, getMeasuredWidthWithMargins(this.confirmButtonView), heightMeasureSpec, 0);
        // Width is the spec's size. Height is the taller of field and button plus the title and
        // message heights, resolved against the spec: field 48, button 56 and 120 for title and
        // message request 176.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(Math.max(getMeasuredHeightWithMargins(this.emailEditTextView), getMeasuredHeightWithMargins(this.confirmButtonView)) + getChildrenHeight(this.titleTextView, this.messageTextView), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int contentHeight = (b - t) - getPaddingBottom();
        int left = getPaddingLeft();
        int right = (r - l) - getPaddingRight();
        // The message is placed directly below the title, using the value returned for the title
        // plus the top padding.
        int nextContentTop = getPaddingTop() + layoutChildFromTop(this.titleTextView, getPaddingTop(), left, right, 17);
        layoutChildFromTop(this.messageTextView, nextContentTop, left, right, 17);
        // The button is right-aligned on the bottom row and the field fills from the left to the
        // button's left edge: with right 580 and a button 150 wide with margins, that edge is 430.
        int emailButtonLeft = right - getMeasuredWidthWithMargins(this.confirmButtonView);
        layoutChildFromBottom(this.confirmButtonView, contentHeight, emailButtonLeft, right, 17);
        layoutChildFromBottom(this.emailEditTextView, contentHeight, left, emailButtonLeft, 17);
    }

    /**
     * Without an activity nothing is shown, so errors are dropped until setActivity is called.
     */
    final void showErrorDialog(String message) {
        if (this.activity != null) {
            FLAlertDialogFragment errorDialog = new FLAlertDialogFragment();
            errorDialog.setTitle(R.string.confirm_email_error_title);
            errorDialog.message = message;
            errorDialog.setPositiveButton(R.string.button_ok);
            errorDialog.show(this.activity, "error_dialog");
        }
    }

    public void setActivity(FlipboardActivity activity) {
        this.activity = activity;
    }

    /**
     * With this preference set, isConfirmEmailPromptNeeded skips the account-age check for an
     * unconfirmed account.
     */
    public static void bypassConfirmEmailPrompt() {
        FlipboardManager.instance.sharedPreferences.edit().putBoolean("pref_key_bypass_confirm_email_prompt_delay", true).apply();
        FlipboardManager.instance.refreshAll();
    }

    /**
     * Returns false when there is no flipboard account, no user info, or the email is already
     * confirmed. Otherwise it returns true when the bypass preference is set or the account is
     * older than the configured delay: with a delay of 3 and an account created 5 days ago, the
     * result is true. A createdTime of 0 or less never passes the age check.
     */
    public static boolean isConfirmEmailPromptNeeded(User user) {
        Account account = user.getAccountForService("flipboard");
        if (account == null) {
            return false;
        }
        UserService userService = account.userInfo;
        if (userService == null || userService.confirmedEmail) {
            return false;
        }
        if (FlipboardManager.instance.sharedPreferences.getBoolean("pref_key_bypass_confirm_email_prompt_delay", false) || (userService.createdTime > 0 && TimeUtil.daysSince(userService.createdTime) > FlipboardManager.instance.getConfig().confirmEmailPromptDelayDays)) {
            return true;
        }
        return false;
    }
}
