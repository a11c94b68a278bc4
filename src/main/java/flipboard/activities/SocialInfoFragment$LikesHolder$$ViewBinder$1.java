/*
 * Click listener for a like row's container. When the holder has a section link, it opens that
 * link from the row's context with the string "social_card". When the holder has no link, it does
 * nothing. As a debouncing listener, it ignores rapid repeat clicks.
 */
package flipboard.activities;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import flipboard.util.ActivityUtil;

class SocialInfoFragment$LikesHolder$$ViewBinder$1 extends DebouncingOnClickListener {
    final SocialInfoFragment$LikesHolder$$ViewBinder binder;
    final SocialInfoFragment$LikesHolder holder;

    SocialInfoFragment$LikesHolder$$ViewBinder$1(SocialInfoFragment$LikesHolder$$ViewBinder binder, SocialInfoFragment$LikesHolder holder) {
        this.binder = binder;
        this.holder = holder;
    }

    @Override
    public final void doClick(View view) {
        if(this.holder.sectionLink != null) {
            ActivityUtil.openSectionLink(this.holder.itemView.getContext(), this.holder.sectionLink, "social_card");
        }

    }
}
