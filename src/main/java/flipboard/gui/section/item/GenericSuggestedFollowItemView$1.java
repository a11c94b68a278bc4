package flipboard.gui.section.item;

import android.view.View;

import flipboard.gui.swipe.SwipeDismissTouchListener$DismissCallback;

/**
 * A suggestion row was swiped away (or followed). The row slides back into place; as that starts,
 * GenericSuggestedFollowItemView$1$1 rebinds it to the next unseen suggestion, or hides it when
 * none is left.
 */
class GenericSuggestedFollowItemView$1 implements SwipeDismissTouchListener$DismissCallback {
    final GenericSuggestedFollowItemView itemView;

    GenericSuggestedFollowItemView$1(GenericSuggestedFollowItemView itemView) {
        this.itemView = itemView;
    }

    @Override
    public void onDismiss(View row) {
        row.animate().translationX(0f).alpha(1f)
                .setDuration(row.getResources().getInteger(android.R.integer.config_shortAnimTime))
                .setListener(new GenericSuggestedFollowItemView$1$1(this, row));
    }
}
