package flipboard.activities;

import flipboard.gui.FlipUIController$OnBeganEditingCaptionListener;

/**
 * Runs when the user starts editing the caption, and expands the bottom sheet.
 */
class ShareActivity$5 implements FlipUIController$OnBeganEditingCaptionListener {
    final ShareActivity activity;

    ShareActivity$5(ShareActivity shareActivity) {
        this.activity = shareActivity;
    }

    @Override
    public final void onBeganEditingCaption() {
        activity.bottomSheet.expandSheet();
    }
}
