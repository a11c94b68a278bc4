/*
 * Listener for the follow-button slide-out animation. When the animation ends, it hands the row
 * view to the item view's dismiss callback, if one is set.
 */
package flipboard.gui.section.item;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class GenericSuggestedFollowItemView$4$1 extends AnimatorListenerAdapter {
    final GenericSuggestedFollowItemView$4 clickListener;

    GenericSuggestedFollowItemView$4$1(GenericSuggestedFollowItemView$4 clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationStart(animator);
        // dismissCallback is assigned only while setPagebox adds rows, so it can still be null
        // here.
        if (clickListener.itemView.dismissCallback != null) {
            clickListener.itemView.dismissCallback.onDismiss(clickListener.targetView);
        }
    }
}
