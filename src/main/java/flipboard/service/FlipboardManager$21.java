/*
 * Handles the relogin prompt for one service. Closing the dialog by dismiss or cancel resets the
 * showing flag. The OK button starts the login screen with request code 200 and records the user's
 * current account for that service, so FlipboardManager$21$1 can compare it with the account that
 * exists after login.
 */
package flipboard.service;

import android.content.Intent;
import android.support.v4.app.DialogFragment;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.ServiceLoginActivity;
import flipboard.gui.dialog.FLDialogAdapter;

/**
 * Relogin dialog callbacks: OK launches service login; dismiss or cancel clears
 * reloginDialogShowing.
 */
class FlipboardManager$21 extends FLDialogAdapter {
    final FlipboardManager manager;
    final FlipboardActivity activity;
    final String serviceName;

    FlipboardManager$21(FlipboardManager flipboardManager, String serviceName, FlipboardActivity flipboardActivity) {
        this.manager = flipboardManager;
        this.serviceName = serviceName;
        this.activity = flipboardActivity;
    }

    @Override
    public final void onDismiss(DialogFragment dialog) {
        super.onDismiss(dialog);
        this.manager.reloginDialogShowing = false;
    }

    @Override
    public final void onCancel(DialogFragment dialog) {
        super.onCancel(dialog);
        this.manager.reloginDialogShowing = false;
    }

    @Override
    public final void onNegativeClick(DialogFragment dialog) {
        super.onNegativeClick(dialog);
        // OK is the negative button. The user is read from the singleton when it is tapped, not
        // when the dialog is built.
        User user = FlipboardManager.instance.user;
        String service = this.serviceName;
        Intent loginIntent = new Intent(this.activity, ServiceLoginActivity.class);
        loginIntent.putExtra("service", service);
        // Asks the login screen to open the section on success and marks the login as opened from
        // relogin.
        loginIntent.putExtra("viewSectionAfterSuccess", true);
        loginIntent.putExtra("extra_usage_login_opened_from", "usageSocialLoginOriginRelogin");
        // Read before login so the result handler can tell whether login produced a different
        // account; it may be null when the user had none for this service.
        Account oldAccount = user.getAccountForService(service);
        // The result goes to FlipboardManager$21$1, which clears reloginDialogShowing and then
        // either updates or removes the service's sections.
        this.activity.startActivityForResultWithListener(loginIntent, 200, new FlipboardManager$21$1(this, user, service, oldAccount));
    }
}
