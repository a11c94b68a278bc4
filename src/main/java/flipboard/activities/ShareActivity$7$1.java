/*
 * Dismiss listener that finishes the share activity without an exit animation when the bottom
 * sheet closes, then unregisters itself from the sheet layout.
 */
package flipboard.activities;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.flipboard.bottomsheet.OnSheetDismissedListener;

class ShareActivity$7$1 implements OnSheetDismissedListener {
    final ShareActivity$7 outer;

    ShareActivity$7$1(ShareActivity$7 runnable) {
        this.outer = runnable;
    }

    @Override
    public final void onDismissed(BottomSheetLayout bottomSheetLayout) {
        this.outer.activity.finish();
        // No window transition animation on exit
        this.outer.activity.overridePendingTransition(0, 0);
        bottomSheetLayout.removeOnSheetDismissedListener(this);
    }
}
