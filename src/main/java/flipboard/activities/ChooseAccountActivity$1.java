/*
 * Handles the result of a service login started from the account picker. On success it looks up
 * the user's account for that service, selects it, takes that account's saved share targets and
 * closes the picker, so finish() reports them.
 */
package flipboard.activities;

import flipboard.model.ConfigService;
import flipboard.service.Account;
import flipboard.util.SocialHelper$ServiceLoginObserver;

class ChooseAccountActivity$1 implements SocialHelper$ServiceLoginObserver {
    final ChooseAccountActivity activity;

    ChooseAccountActivity$1(ChooseAccountActivity accountActivity) {
        this.activity = accountActivity;
    }

    @Override
    public final void onLoginResult(boolean success, ConfigService service) {
        if (success) {
            Account account = this.activity.flipboardManager.user.getAccountForService(service.id);
            if (account != null) {
                // Automatically close this activity as we've selected an item.
                this.activity.selectAccount(account);
                // When the account changes, selectAccount resets the targets to null. The
                // account's saved targets are copied back here so finish() can put them in the
                // result.
                this.activity.selectedShareTargets = this.activity.selectedAccount.meta.selectedShareTargets;
                this.activity.finish();
            }
        }
    }
}
