package flipboard.gui.section.item;

import android.view.View;

import flipboard.gui.swipe.SwipeDismissTouchListener$DismissCallback;

/**
 * The "more" footer was swiped away: it stays hidden, keeping its height so the rows above don't
 * move.
 */
class GenericSuggestedFollowItemView$2 implements SwipeDismissTouchListener$DismissCallback {
    final GenericSuggestedFollowItemView itemView;

    GenericSuggestedFollowItemView$2(GenericSuggestedFollowItemView itemView) {
        this.itemView = itemView;
    }

    @Override
    public void onDismiss(View footer) {
        footer.setVisibility(View.INVISIBLE);
    }
}
