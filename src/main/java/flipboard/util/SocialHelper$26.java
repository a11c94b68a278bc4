/*
 * Login prompt for a service whose outcome goes to a SocialHelper$ServiceLoginObserver. The
 * positive button opens ServiceLoginActivity with the service id, no section view afterwards and
 * the social-action usage origin. SocialHelper$26$1 then reports the result.
 */
package flipboard.util;

import android.content.Intent;
import android.support.v4.app.DialogFragment;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.ServiceLoginActivity;
import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.model.ConfigService;

final class SocialHelper$26 extends FLDialogAdapter {
    final FlipboardActivity activity;
    final SocialHelper$ServiceLoginObserver observer;
    final ConfigService service;

    SocialHelper$26(FlipboardActivity flipboardActivity, ConfigService configService, SocialHelper$ServiceLoginObserver serviceLoginObserver) {
        this.activity = flipboardActivity;
        this.service = configService;
        this.observer = serviceLoginObserver;
    }

    @Override
    public final void onPositiveClick(DialogFragment fragment) {
        Intent intent = new Intent(this.activity, ServiceLoginActivity.class);
        intent.putExtra("service", this.service.id);
        intent.putExtra("viewSectionAfterSuccess", false);
        intent.putExtra("extra_usage_login_opened_from", "usageSocialLoginOriginSocialAction");
        // Request code 0 is used here, where the like and share prompts use 201.
        this.activity.startActivityForResultWithListener(intent, 0, new SocialHelper$26$1(this));
    }
}
