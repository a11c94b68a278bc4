/*
 * Runs once a section cover is ready. It renders the cover to an offscreen bitmap at screen size,
 * saves that image and opens an email share with the section's author, title, message and URL. It
 * then records a usage event for the invite. It keeps everything that shareWithCover captured, so
 * the share can happen later, when the cover reports ready.
 */
package flipboard.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.section.cover.SectionCover;
import flipboard.gui.section.cover.SectionCover$OnSectionCoverReadyListener;
import flipboard.service.Section;
import flipboard.toolbox.AndroidUtil;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.toolbox.usage.UsageEvent.CommonEventData;
import flipboard.toolbox.usage.UsageEvent.EventAction;
import flipboard.toolbox.usage.UsageEvent.EventCategory;
import flipboard.toolbox.usage.UsageEvent.InviteTarget;

final class ShareHelper$4 implements SectionCover$OnSectionCoverReadyListener {
    final FlipboardActivity activity;
    final SectionCover cover;
    final String message;
    final String navFrom;
    final Section section;
    final String url;

    ShareHelper$4(SectionCover sectionCover, FlipboardActivity flipboardActivity, Section section, String str, String str2, String str3) {
        this.cover = sectionCover;
        this.activity = flipboardActivity;
        this.section = section;
        this.message = str;
        this.url = str2;
        this.navFrom = str3;
    }

    @Override
    public final void onCoverReady() {
        int width = AndroidUtil.getScreenWidth();
        int height = AndroidUtil.getScreenHeight();
        // The cover has no parent view, so it is measured and laid out again at exactly the screen
        // size before drawing; its getWidth and getHeight then give the bitmap size.
        this.cover.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        this.cover.layout(0, 0, this.cover.getMeasuredWidth(), this.cover.getMeasuredHeight());
        // RGB_565 uses two bytes per pixel and has no alpha; for example, a 1080x1920 screen needs
        // 1080*1920*2 = 4,147,200 bytes, about 4 MB.
        Bitmap bitmap = Bitmap.createBitmap(this.cover.getWidth(), this.cover.getHeight(), Bitmap.Config.RGB_565);
        this.cover.draw(new Canvas(bitmap));
        SocialHelper.shareEmailBody(this.activity, this.section.tocItem.authorDisplayName, this.section.getTitle(), this.message, this.url, SocialHelper.saveShareImage(this.activity, bitmap));
        // Recycled once the saved image has been passed to the email share, since the bitmap is
        // not drawn again.
        bitmap.recycle();
        // Unlike notifyInvite, this event also sets the invite target to email.
        UsageEvent.create(UsageEvent.EventAction.tap_invite_contributor, UsageEvent.EventCategory.general).set(UsageEvent.CommonEventData.magazine_id, this.section.tocSection.remoteid).set(UsageEvent.CommonEventData.url, this.url).set(UsageEvent.CommonEventData.partner_id, this.section.meta.partnerId).set(UsageEvent.CommonEventData.target_id, UsageEvent.InviteTarget.email).set(UsageEvent.CommonEventData.nav_from, this.navFrom).submit();
    }
}
