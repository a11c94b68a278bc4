/*
 * Handles all three ways a follow-offer dialog can close. Only the positive button sends a follow
 * request, from the config's company account id to userId. That request is subscribed on the IO
 * scheduler with a bare ObserverAdapter. Every path then runs updateUser.
 */
package flipboard.util;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.model.ConfigService;
import flipboard.service.FlapClient;
import flipboard.service.FlipboardManager;
import flipboard.service.User;
import flipboard.service.User$61;
import flipboard.toolbox.rx.ObserverAdapter;

import rx.schedulers.Schedulers;

/**
 * Dialog offering to follow the company account for userId. Positive, negative and cancel all
 * end in updateUser.
 */
final class SocialHelper$37 extends FLDialogAdapter {
    final ConfigService configService;
    final String userId;

    SocialHelper$37(ConfigService service, String str) {
        this.configService = service;
        this.userId = str;
    }

    @Override
    public final void onPositiveClick(DialogFragment dialogFragment) {
        // The request is not awaited. updateUser runs right after subscribing, whether or not the
        // follow later succeeds.
        FlapClient.getClient().followFlipboard(this.configService.flipboardCompanyAccountUserId, this.userId).subscribeOn(Schedulers.io()).subscribe(new ObserverAdapter());
        updateUser();
    }

    @Override
    public final void onNegativeClick(DialogFragment dialogFragment) {
        updateUser();
    }

    @Override
    public final void onCancel(DialogFragment dialogFragment) {
        updateUser();
    }

    /**
     * Shared by all three outcomes, so the same state change is recorded whether the user accepts,
     * declines or cancels.
     */
    private void updateUser() {
        User user = FlipboardManager.instance.user;
        String str = this.userId;
        // When userState is null, the dialog closes without any state change.
        if (user.userState != null) {
            user.commitStateChange(new User$61(user, str));
        }
    }
}
