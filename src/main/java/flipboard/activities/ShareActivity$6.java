/*
 * Sheet state listener that hides the soft keyboard whenever the bottom sheet is not fully
 * expanded and removes itself once the sheet is hidden, so it serves one showing only.
 */
package flipboard.activities;

import com.flipboard.bottomsheet.BottomSheetLayout;

import flipboard.toolbox.AndroidUtil;

class ShareActivity$6 implements BottomSheetLayout.OnSheetStateChangeListener {
    final ShareActivity activity;

    ShareActivity$6(ShareActivity shareActivity) {
        this.activity = shareActivity;
    }

    @Override
    public final void onSheetStateChanged(BottomSheetLayout.State state) {
        if (state != BottomSheetLayout.State.EXPANDED) {
            AndroidUtil.hideSoftKeyboard(activity);
        }

        if (state == BottomSheetLayout.State.HIDDEN) {
            activity.bottomSheet.removeOnSheetStateChangeListener(this);
        }
    }
}
