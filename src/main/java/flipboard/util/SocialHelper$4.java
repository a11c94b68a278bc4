package flipboard.util;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.FLToast;
import flipboard.gui.SocialFormatter;
import flipboard.model.ConfigService;
import flipboard.service.ServiceReloginObserver;

import java.util.Map;

/**
 * Observer for a like or unlike request. like picks the empty or "un" prefix in the log
 * messages.
 */
final class SocialHelper$4 extends ServiceReloginObserver {
    final FlipboardActivity activity;
    final ConfigService configService;
    final boolean like;

    SocialHelper$4(boolean z, FlipboardActivity flipboardActivity, ConfigService configService) {
        this.like = z;
        this.activity = flipboardActivity;
        this.configService = configService;
    }

    @Override
    public final void onSuccess(Object object) {
        Map map = (Map) object;
        SocialHelper.log.info("successful %slike, obj: %s", this.like ? "" : "un", map);
    }

    @Override
    public final void onFailure(String str) {
        SocialHelper.log.warn("failed to %slike item: %s", this.like ? "" : "un", str);
        // A failure reaches the user as an error toast, with text chosen from configService and
        // like. A success is only logged.
        FLToast.showError(this.activity, SocialFormatter.getLikeFailureMessage(this.activity, this.configService, this.like));
    }

    @Override
    public final FlipboardActivity getActivity() {
        return this.activity;
    }
}
