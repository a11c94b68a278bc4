/*
 * Reacts to bottomSheet state changes while a sheet is open. Any state other than EXPANDED hides
 * the soft keyboard. HIDDEN unregisters this listener and restores the view's saved background.
 */
package flipboard.util;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.flipboard.bottomsheet.BottomSheetLayout;

import flipboard.activities.FlipboardActivity;
import flipboard.toolbox.AndroidUtil;

final class SocialHelper$12 implements BottomSheetLayout.OnSheetStateChangeListener {
    final FlipboardActivity activity;
    final Drawable drawable;
    final View view;

    SocialHelper$12(FlipboardActivity flipboardActivity, View view, Drawable drawable) {
        this.activity = flipboardActivity;
        this.view = view;
        this.drawable = drawable;
    }

    @Override
    public final void onSheetStateChanged(BottomSheetLayout.State state) {
        if (state != BottomSheetLayout.State.EXPANDED) {
            AndroidUtil.hideSoftKeyboard(this.activity);
        }
        if (state == BottomSheetLayout.State.HIDDEN) {
            // Unregistering on HIDDEN stops this listener from touching the view on later state
            // changes of the same bottomSheet.
            this.activity.bottomSheet.removeOnSheetStateChangeListener(this);
            // The background is restored only when both a view and a drawable were supplied; if
            // either is null it stays as it is.
            if (this.view != null && this.drawable != null) {
                this.view.setBackgroundDrawable(this.drawable);
            }
        }
    }
}
