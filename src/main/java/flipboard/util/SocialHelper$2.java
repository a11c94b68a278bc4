/*
 * Records the user's answer to the implicit Facebook sharing prompt and then carries on with the
 * like: the positive button stores true, cancel stores false.
 */
package flipboard.util;

import android.content.SharedPreferences;
import android.support.v4.app.DialogFragment;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.model.ConfigService;
import flipboard.model.FeedItem;
import flipboard.service.Section;
import flipboard.settings.Facebook;

final class SocialHelper$2 extends FLDialogAdapter {
    final FlipboardActivity activity;
    final boolean implicitShare;
    final FeedItem item;
    final SharedPreferences prefs;
    final Section section;
    final ConfigService service;

    SocialHelper$2(SharedPreferences sharedPreferences, ConfigService configService, FeedItem feedItem, boolean z, FlipboardActivity flipboardActivity, Section section) {
        this.prefs = sharedPreferences;
        this.service = configService;
        this.item = feedItem;
        this.implicitShare = z;
        this.activity = flipboardActivity;
        this.section = section;
    }

    @Override
    public final void onPositiveClick(DialogFragment fragment) {
        saveShareChoice(true);
    }

    @Override
    public final void onCancel(DialogFragment fragment) {
        saveShareChoice(false);
    }

    private void saveShareChoice(boolean shareOnFacebook) {
        // Both the in-memory setting and the "implicit_share_facebook" preference are written, the
        // preference through apply, which saves asynchronously.
        Facebook.implicit_share_facebook = shareOnFacebook;
        this.prefs.edit().putBoolean("implicit_share_facebook", shareOnFacebook).apply();
        // The like goes ahead either way, using the service, item, implicitShare, activity and
        // section captured at construction; only the stored sharing choice differs.
        SocialHelper.likeItem(this.service, this.item, this.implicitShare, this.activity, this.section);
    }
}
