package flipboard.service;

import android.app.Activity;
import android.content.Intent;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.FlipboardActivity$ActivityResultListener;
import flipboard.activities.SectionActivity;

/**
 * Handles the relogin activity result. It clears the relogin flag first, whatever the outcome.
 */
class FlipboardManager$21$1 implements FlipboardActivity$ActivityResultListener {
    final FlipboardManager$21 parent;
    final Account oldAccount;
    final User user;
    final String serviceName;

    FlipboardManager$21$1(FlipboardManager$21 flipboardManager$21, User user, String serviceName, Account account) {
        this.parent = flipboardManager$21;
        this.user = user;
        this.serviceName = serviceName;
        this.oldAccount = account;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        this.parent.manager.reloginDialogShowing = false;
        // On any other code the sections and activities are left untouched.
        if (resultCode == Activity.RESULT_OK) {
            Account newAccount = this.user.getAccountForService(this.serviceName);
            FlipboardManager.log.info("relogin succeeded: old=%s, new=%s", this.oldAccount, newAccount);
            // Sections are updated in place when either account is missing or the account is
            // unchanged. Otherwise the old private sections for the service are removed.
            if (this.oldAccount == null || newAccount == null || this.oldAccount.getKey().equals(newAccount.getKey())) {
                this.user.updateSectionsForAccount(newAccount);
            } else {
                this.user.removePrivateSections(this.serviceName);
            }
            // Open SectionActivity instances are finished so that none still shows sections from
            // the old account.
            FlipboardActivity.forEachInstance(SectionActivity.class, new FlipboardManager$21$1$1(this));
            return;
        }
        FlipboardManager.log.info("relogin failed: %s", this.serviceName);
    }
}
