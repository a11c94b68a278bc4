/*
 * Click listener for a row's follow button. It loads the slide-and-fade-out animator and aims it
 * at the whole row rather than at the button. It starts the animator after a short delay and
 * attaches a listener that passes the row to the dismiss callback when the animation ends. The tap
 * is logged as a subscribe pagebox tap right away, before the animation runs.
 */
package flipboard.gui.section.item;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.view.View;

import flipboard.app.R;
import flipboard.model.FeedSectionLink;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.toolbox.usage.UsageEvent.EventAction;

class GenericSuggestedFollowItemView$4 implements View.OnClickListener {
    final GenericSuggestedFollowItemView itemView;
    final View targetView;
    final FeedSectionLink link;

    GenericSuggestedFollowItemView$4(GenericSuggestedFollowItemView itemView, View targetView, FeedSectionLink link) {
        this.itemView = itemView;
        this.targetView = targetView;
        this.link = link;
    }

    @Override
    public void onClick(View view) {
        Animator slideAndFadeOut = AnimatorInflater.loadAnimator(view.getContext(), R.animator.slide_and_fade_out);
        // targetView is the row passed in by getRowView, while view is the button that was
        // clicked.
        slideAndFadeOut.setTarget(targetView);
        // The delay is in milliseconds, so the row begins to slide out 0.3 s after the tap.
        slideAndFadeOut.setStartDelay(300L);
        slideAndFadeOut.addListener(new GenericSuggestedFollowItemView$4$1(this));
        slideAndFadeOut.start();
        // The link's remoteid becomes the target_id of the usage event.
        itemView.trackPageboxTap(link.remoteid, UsageEvent.EventAction.subscribe);
    }
}
