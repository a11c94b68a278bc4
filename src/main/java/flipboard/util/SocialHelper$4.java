package flipboard.util;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.FLToast;
import flipboard.gui.SocialFormatter;
import flipboard.model.ConfigService;
import flipboard.service.ServiceReloginObserver;

import java.util.Map;

/**
 * Observer for a like or unlike request. val$like picks the empty or "un" prefix in the log
 * messages.
 */
final class SocialHelper$4 extends ServiceReloginObserver {
    final FlipboardActivity val$activity;
    final ConfigService val$configService;
    final boolean val$like;

    SocialHelper$4(boolean z, FlipboardActivity flipboardActivity, ConfigService configService) {
        this.val$like = z;
        this.val$activity = flipboardActivity;
        this.val$configService = configService;
    }

    @Override
    public final void onSuccess(Object object) {
        Map map = (Map) object;
        SocialHelper.log.info("successful %slike, obj: %s", this.val$like ? "" : "un", map);
    }

    @Override
    public final void onFailure(String str) {
        SocialHelper.log.warn("failed to %slike item: %s", this.val$like ? "" : "un", str);
        // A failure reaches the user as an error toast, with text chosen from configService and
        // val$like. A success is only logged.
        FLToast.showError(this.val$activity, SocialFormatter.getLikeFailureMessage(this.val$activity, this.val$configService, this.val$like));
    }

    @Override
    public final FlipboardActivity getActivity() {
        return this.val$activity;
    }
}
