package flipboard.activities;

import flipboard.gui.FlipUIController$OnFlipFinishedListener;

/**
 * Runs once the flip completes and dismisses the bottom sheet.
 */
class ShareActivity$4 implements FlipUIController$OnFlipFinishedListener {
    final ShareActivity activity;

    ShareActivity$4(ShareActivity shareActivity) {
        this.activity = shareActivity;
    }

    @Override
    public final void onFlipFinished() {
        activity.bottomSheet.dismissSheet((Runnable) null);
    }
}
