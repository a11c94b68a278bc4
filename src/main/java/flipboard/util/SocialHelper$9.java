package flipboard.util;

import android.graphics.drawable.Drawable;

import com.flipboard.bottomsheet.BottomSheetLayout;

import flipboard.activities.FlipboardActivity;

/**
 * Listener that restores val$drawable as the content view's background.
 */
final class SocialHelper$9 implements BottomSheetLayout.OnSheetStateChangeListener {
    final Drawable val$drawable;
    final FlipboardActivity val$activity;

    SocialHelper$9(FlipboardActivity flipboardActivity, Drawable drawable) {
        this.val$activity = flipboardActivity;
        this.val$drawable = drawable;
    }

    @Override
    public final void onSheetStateChanged(BottomSheetLayout.State state) {
        // Other states are ignored. Only HIDDEN restores the drawable and then passes this
        // listener to bottomSheet.removeOnSheetStateChangeListener.
        if (state == BottomSheetLayout.State.HIDDEN) {
            this.val$activity.getContentView().setBackgroundDrawable(this.val$drawable);
            this.val$activity.bottomSheet.removeOnSheetStateChangeListener(this);
        }
    }
}
