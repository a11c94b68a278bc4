/*
 * Prompts for a service login before sharing. The positive button starts ServiceLoginActivity for
 * the configured service with request code 201. It keeps the login screen from opening the
 * service's section afterwards, tags the usage origin as a social action, and registers
 * SocialHelper$21$1 to resume sharing.
 */
package flipboard.util;

import android.content.Intent;
import android.support.v4.app.DialogFragment;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.ServiceLoginActivity;
import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.model.ConfigService;
import flipboard.model.FeedItem;
import flipboard.service.Section;

final class SocialHelper$21 extends FLDialogAdapter {
    final FlipboardActivity activity;
    final FeedItem item;
    final String navFrom;
    final Section section;
    final ConfigService service;

    SocialHelper$21(FlipboardActivity flipboardActivity, ConfigService configService, Section section, FeedItem feedItem, String str) {
        this.activity = flipboardActivity;
        this.service = configService;
        this.section = section;
        this.item = feedItem;
        this.navFrom = str;
    }

    @Override
    public final void onPositiveClick(DialogFragment fragment) {
        Intent intent = new Intent(this.activity, ServiceLoginActivity.class);
        intent.putExtra("service", this.service.id);
        intent.putExtra("viewSectionAfterSuccess", false);
        intent.putExtra("extra_usage_login_opened_from", "usageSocialLoginOriginSocialAction");
        // Unlike the like prompt in SocialHelper$1, there is no shortcut for the "flipboard"
        // service; each positive click opens the login screen.
        this.activity.startActivityForResultWithListener(intent, 201, new SocialHelper$21$1(this));
    }
}
