/*
 * Listener for the show animation in updateBottomBar. The bar becomes visible as it starts sliding
 * in, and once it is in place the grid gets bottom padding equal to the bar height.
 */
package flipboard.gui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class GiftPickerView$3 extends AnimatorListenerAdapter {
    GiftPickerView$3(GiftPickerView giftPickerView) {
        this.picker = giftPickerView;
    }

    final GiftPickerView picker;

    @Override
    public void onAnimationStart(Animator paramAnonymousAnimator) {
        this.picker.bottomBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator paramAnonymousAnimator) {
        this.picker.gridView.setPadding(0, 0, 0, this.picker.hiddenOffset);
    }
}
