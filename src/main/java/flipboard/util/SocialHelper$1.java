/*
 * Handles the dialog shown when a like needs a service login. Declining or cancelling reverts the
 * item's liked flag. Accepting sends the user home for the "flipboard" service, and to
 * ServiceLoginActivity for any other service. That login starts with request code 201 and a
 * SocialHelper$1$1 listener, which reads this object's fields to retry the like through the
 * Facebook prompt on success or revert it otherwise.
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

final class SocialHelper$1 extends FLDialogAdapter {
    final FlipboardActivity activity;
    final FeedItem item;
    /**
     * Fixed at true, so each "liked ^ true" below sets the item to not liked, undoing the like
     * shown before the dialog.
     */
    final boolean liked = true;
    final Section section;
    final FeedItem shareItem;
    final ConfigService service;

    SocialHelper$1(FeedItem feedItem, ConfigService configService, FlipboardActivity flipboardActivity, FeedItem feedItem2, Section section) {
        this.item = feedItem;
        this.service = configService;
        this.activity = flipboardActivity;
        this.shareItem = feedItem2;
        this.section = section;
    }

    @Override
    public final void onCancel(DialogFragment fragment) {
        this.item.setLiked(this.liked ^ true);
    }

    @Override
    public final void onPositiveClick(DialogFragment fragment) {
        if (this.service.id.equals("flipboard")) {
            ActivityUtil.openHome(this.activity);
            return;
        }
        Intent loginIntent = new Intent(this.activity, ServiceLoginActivity.class);
        loginIntent.putExtra("service", this.service.id);
        loginIntent.putExtra("viewSectionAfterSuccess", false);
        loginIntent.putExtra("extra_usage_login_opened_from", "usageSocialLoginOriginSocialAction");
        this.activity.startActivityForResultWithListener(loginIntent, 201, new SocialHelper$1$1(this));
    }

    @Override
    public final void onNegativeClick(DialogFragment fragment) {
        this.item.setLiked(this.liked ^ true);
    }
}
