/*
 * Callback that receives an invite link and URL as a pair of strings, shares the magazine invite
 * either as plain text or as an e-mail carrying a snapshot of the preview, and logs a usage event
 * for the chosen path. The shareAsText flag fixed at construction picks the path, and afterwards
 * the call-to-action label on the activity is hidden.
 */
package flipboard.activities;

import flipboard.app.R;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.util.Pair;
import android.view.View;

import flipboard.service.FlipboardManager;
import flipboard.toolbox.AndroidUtil;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.toolbox.usage.UsageEvent.CommonEventData;
import flipboard.toolbox.usage.UsageEvent.EventAction;
import flipboard.toolbox.usage.UsageEvent.EventCategory;
import flipboard.toolbox.usage.UsageEvent.InviteTarget;
import flipboard.util.SocialHelper;

import rx.functions.Action1;

class CreateMagazineActivity$6 implements Action1 {
    final CreateMagazineActivity activity;
    final boolean shareAsText;

    CreateMagazineActivity$6(CreateMagazineActivity createMagazineActivity, boolean shareAsText) {
        this.activity = createMagazineActivity;
        this.shareAsText = shareAsText;
    }

    @Override
    public final void call(Object obj) {
        // The cast fails with ClassCastException unless the pair holds two strings; the first is
        // the link shown to recipients, the second is the URL recorded in usage data.
        Pair pair = (Pair) obj;
        String inviteLink = (String) pair.first;
        String inviteUrl = (String) pair.second;
        CreateMagazineActivity createMagazineActivity;
        if (this.shareAsText) {
            createMagazineActivity = this.activity;
            // The message template is filled with the magazine title first and the link second, so
            // its placeholders must follow that order.
            AndroidUtil.shareText(createMagazineActivity, String.format(createMagazineActivity.getString(R.string.confirm_invite_message), new Object[]{createMagazineActivity.magazine.title, inviteLink}));
            UsageEvent.create(EventAction.tap_invite_contributor, EventCategory.general).set(CommonEventData.magazine_id, createMagazineActivity.magazine.remoteid).set(CommonEventData.url, inviteUrl).set(CommonEventData.nav_from, "magazine_create").submit();
        } else {
            createMagazineActivity = this.activity;
            // Attach a snapshot of the magazine preview to the e-mail invite
            Bitmap bitmap = Bitmap.createBitmap(createMagazineActivity.backgroundImageView.getWidth(), createMagazineActivity.backgroundImageView.getHeight(), Bitmap.Config.RGB_565);
            createMagazineActivity.backgroundImageView.draw(new Canvas(bitmap));
            Uri imageUri = SocialHelper.saveShareImage(createMagazineActivity, bitmap);
            // The sender name comes from the current user's "flipboard" account.
            SocialHelper.sendEmailInvite(createMagazineActivity, FlipboardManager.instance.user.getAccountForService("flipboard").getName(), createMagazineActivity.magazine.title, inviteLink, inviteUrl, imageUri);
            // Recycling happens only after the image has been saved and the e-mail started, so the
            // bitmap must not be touched past this point.
            bitmap.recycle();
            // Unlike the text path, this event also records e-mail as the invite target.
            UsageEvent.create(EventAction.tap_invite_contributor, EventCategory.general).set(CommonEventData.magazine_id, createMagazineActivity.magazine.remoteid).set(CommonEventData.url, inviteUrl).set(CommonEventData.target_id, InviteTarget.email).set(CommonEventData.nav_from, "magazine_create").submit();
        }
        // This runs after either share path.
        this.activity.callToActionTextView.setVisibility(View.GONE);
    }
}
