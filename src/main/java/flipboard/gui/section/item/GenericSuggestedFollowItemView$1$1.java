/*
 * Animator listener for a swiped-away suggestion row. When the dismiss animation starts, it either
 * refills the same row view with the next unshown link or hides the row. A hidden row is moved to
 * the end of the list and counted in dismissedCount, which shrinks the item view's divider loop.
 */
package flipboard.gui.section.item;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class GenericSuggestedFollowItemView$1$1 extends AnimatorListenerAdapter {

     GenericSuggestedFollowItemView$1$1(GenericSuggestedFollowItemView$1 callback1, View animatedView) {
        this.callback = callback1;
        this.animatedView = animatedView;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);

        // Example: with 8 links and 5 visible rows, nextItemIndex starts at 5, so three dismissals
        // reuse the row for links 5, 6 and 7, and the fourth dismissal hides it.
        if (!callback.itemView.sectionLinks.isEmpty() && callback.itemView.nextItemIndex < callback.itemView.sectionLinks.size()) {
            // getRowView is passed the existing row, so it rebinds that view in place rather than
            // inflating a new one.
            callback.itemView.getRowView(callback.itemView.nextItemIndex++, animatedView);
        } else {
            //  no more links to show: hide the row and move it to the end of the list
            callback.itemView.suggestedUserList.removeView(animatedView);
            animatedView.setVisibility(View.INVISIBLE);
            callback.itemView.suggestedUserList.addView(animatedView);
            // one fewer divider to draw
            callback.itemView.dismissedCount++;
            // Requests a redraw so draw() runs again with the reduced dismissedCount.
            callback.itemView.invalidate();
        }
    }

    /**
     * Gives access to the owning item view through its itemView field.
     */
    final GenericSuggestedFollowItemView$1 callback;
    /**
     * The row being animated, which is either rebound or hidden.
     */
    final View animatedView;
}
