/*
 * One-shot sheet listener: once the bottom sheet is hidden, it puts back the content view's saved
 * background and unregisters itself, so the dimming applied by EducationUtil$1 is undone once.
 */
package flipboard.util;

import android.graphics.drawable.Drawable;

import com.flipboard.bottomsheet.BottomSheetLayout;

class EducationUtil$1$2 implements BottomSheetLayout.OnSheetStateChangeListener {
    final EducationUtil$1 parent;
    final Drawable background;

    EducationUtil$1$2(EducationUtil$1 parent, Drawable drawable) {
        this.parent = parent;
        this.background = drawable;
    }

    @Override
    public final void onSheetStateChanged(BottomSheetLayout.State state) {
        if (state == BottomSheetLayout.State.HIDDEN) {
            this.parent.activity.getContentView().setBackgroundDrawable(this.background);
            this.parent.activity.bottomSheet.removeOnSheetStateChangeListener(this);
        }
    }
}
