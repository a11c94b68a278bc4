/*
 * Handles taps on the like toggle. It flips the toggle, plays a pop animation, and passes the
 * change to SocialHelper.toggleLike when the view has its item, activity and section. The handler
 * reads those three straight from the target view at click time.
 */
package flipboard.gui.comments;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;

import butterknife.internal.DebouncingOnClickListener;

import flipboard.app.R;
import flipboard.util.SocialHelper;

class SocialCardLikeView$$ViewBinder$1 extends DebouncingOnClickListener {
    final SocialCardLikeView$$ViewBinder binder;
    final SocialCardLikeView target;

    SocialCardLikeView$$ViewBinder$1(SocialCardLikeView$$ViewBinder binder, SocialCardLikeView socialCardLikeView) {
        this.binder = binder;
        this.target = socialCardLikeView;
    }

    @Override
    public final void doClick(View p0) {
        SocialCardLikeView target = this.target;
        // The new state comes from the toggle, not from the item, so the toggle changes at once
        // even if the item's liked flag has not changed yet.
        boolean newLikedStatus = !target.likeToggle.isChecked();
        target.likeToggle.setChecked(newLikedStatus);
        Context context = target.getContext();
        target.likeToggle.startAnimation(AnimationUtils.loadAnimation(context, R.anim.like_toggle_pop));
        // While any of the three fields is null, a tap changes only the toggle's look. The last
        // check skips the call when the item already matches, e.g. the toggle turns on while
        // isLiked() is already true.
        if (target.feedItem != null && target.activity != null && target.section != null
                && newLikedStatus != target.feedItem.isLiked()) {
            SocialHelper.toggleLike(target.feedItem, target.activity, target.section);
        }
    }
}
