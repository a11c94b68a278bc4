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
    final /* synthetic */ FlipboardActivity val$activity;
    final /* synthetic */ SectionCover val$cover;
    final /* synthetic */ String val$message;
    final /* synthetic */ String val$navFrom;
    final /* synthetic */ Section val$section;
    final /* synthetic */ String val$url;

    ShareHelper$4(SectionCover sectionCover, FlipboardActivity flipboardActivity, Section section, String str, String str2, String str3) {
        this.val$cover = sectionCover;
        this.val$activity = flipboardActivity;
        this.val$section = section;
        this.val$message = str;
        this.val$url = str2;
        this.val$navFrom = str3;
    }

    @Override
    public final void onCoverReady() {
        int width = AndroidUtil.getScreenWidth();
        int height = AndroidUtil.getScreenHeight();
        this.val$cover.measure(View.MeasureSpec.makeMeasureSpec(width, 1073741824), View.MeasureSpec.makeMeasureSpec(height, 1073741824));
        this.val$cover.layout(0, 0, this.val$cover.getMeasuredWidth(), this.val$cover.getMeasuredHeight());
        // RGB_565 uses 2 bytes per pixel and has no alpha. A 1080 × 1920 screen needs 4,147,200
        // bytes.
        Bitmap bitmap = Bitmap.createBitmap(this.val$cover.getWidth(), this.val$cover.getHeight(), Bitmap.Config.RGB_565);
        this.val$cover.draw(new Canvas(bitmap));
        SocialHelper.shareEmailBody(this.val$activity, this.val$section.tocItem.authorDisplayName, this.val$section.getTitle(), this.val$message, this.val$url, SocialHelper.saveShareImage(this.val$activity, bitmap));
        // The bitmap is recycled right after the share image is saved, so nothing may use it after
        // this line.
        bitmap.recycle();
        // This is the same event as the text invite, with target_id set to email.
        UsageEvent.create(UsageEvent.EventAction.tap_invite_contributor, UsageEvent.EventCategory.general).set(UsageEvent.CommonEventData.magazine_id, this.val$section.tocSection.remoteid).set(UsageEvent.CommonEventData.url, this.val$url).set(UsageEvent.CommonEventData.partner_id, this.val$section.meta.partnerId).set(UsageEvent.CommonEventData.target_id, UsageEvent.InviteTarget.email).set(UsageEvent.CommonEventData.nav_from, this.val$navFrom).submit();
    }
}
