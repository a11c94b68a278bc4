/*
 * Share step run when the section link arrives. It unpacks the pair, hides the footer and shifts
 * the row while a screenshot is shared, then restores both. It then logs a tap_invite_contributor
 * usage event with the magazine id, link, partner id and an email target.
 */
package flipboard.gui.section.cover;

import android.util.Pair;

import android.view.View;
import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.service.Account;
import flipboard.service.FlipboardManager;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.util.SocialHelper;

import rx.functions.Action1;

class CoverContributors$4 implements Action1 {
    final CoverContributors owner;
    final FlipboardActivity activity;

    CoverContributors$4(CoverContributors coverContributors, FlipboardActivity flipboardActivity) {
        this.owner = coverContributors;
        this.activity = flipboardActivity;
    }

    @Override
    public void call(Object o) {
        // The first element is passed to the share as the link and logged as url; the second is
        // passed to shareScreenshot as is.
        Pair pair = (Pair) o;
        String json = (String) pair.first;
        String str = (String) pair.second;
        // The sharer's name comes from the user's flipboard service account.
        Account account = FlipboardManager.instance.user.getAccountForService("flipboard");
        // Hiding the footer and shifting the row right by half of the footer width plus margin
        // centres the avatars around the share call.
        this.owner.footerView.setVisibility(View.INVISIBLE);
        CoverContributors coverContributors = this.owner;
        // For example, a 100 px footer and a 20 px margin give a shift of (100 + 20) / 2 = 60 px.
        coverContributors.setTranslationX((coverContributors.footerView.getWidth() + this.owner.getResources().getDimensionPixelSize(R.dimen.cover_contributors_margin)) / 2.0f);
        SocialHelper.shareScreenshot(this.activity, account.getName(), this.owner.section.getTitle(), json, str);
        // Restored directly after shareScreenshot returns, so the shift only spans that call.
        this.owner.setTranslationX(0.0f);
        this.owner.footerView.setVisibility(View.VISIBLE);
        // Logged only after the share call completes.
        UsageEvent create = UsageEvent.create(UsageEvent.EventAction.tap_invite_contributor, UsageEvent.EventCategory.general);
        create.set(UsageEvent.CommonEventData.magazine_id, this.owner.section.tocSection.remoteid).set(UsageEvent.CommonEventData.url, json).set(UsageEvent.CommonEventData.partner_id, this.owner.section.meta.partnerId).set(UsageEvent.CommonEventData.target_id, UsageEvent.InviteTarget.email).set(UsageEvent.CommonEventData.nav_from, "magazine_cover").submit();
    }
}
