/*
 * Listener for the hide animation in updateBottomBar. The grid's padding is removed as the bar
 * starts sliding out, and the bar is set GONE when the slide ends.
 */
package flipboard.gui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class GiftPickerView$4 extends AnimatorListenerAdapter {
    GiftPickerView$4(GiftPickerView giftPickerView) {
        this.picker = giftPickerView;
    }

    final GiftPickerView picker;

    @Override
    public void onAnimationStart(Animator paramAnonymousAnimator) {
        this.picker.gridView.setPadding(0, 0, 0, 0);
    }

    @Override
    public void onAnimationEnd(Animator paramAnonymousAnimator) {
        this.picker.bottomBar.setVisibility(View.GONE);
    }
}
