package flipboard.util;

import android.graphics.drawable.Drawable;

import com.flipboard.bottomsheet.BottomSheetLayout;

import flipboard.activities.FlipboardActivity;

/**
 * Listener that restores drawable as the content view's background.
 */
final class SocialHelper$9 implements BottomSheetLayout.OnSheetStateChangeListener {
    final Drawable drawable;
    final FlipboardActivity activity;

    SocialHelper$9(FlipboardActivity flipboardActivity, Drawable drawable) {
        this.activity = flipboardActivity;
        this.drawable = drawable;
    }

    @Override
    public final void onSheetStateChanged(BottomSheetLayout.State state) {
        // Other states are ignored. Only HIDDEN restores the drawable and then passes this
        // listener to bottomSheet.removeOnSheetStateChangeListener.
        if (state == BottomSheetLayout.State.HIDDEN) {
            this.activity.getContentView().setBackgroundDrawable(this.drawable);
            this.activity.bottomSheet.removeOnSheetStateChangeListener(this);
        }
    }
}
