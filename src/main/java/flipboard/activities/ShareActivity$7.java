/*
 * Runnable posted to the bottom sheet that shows the flip controller's view as a sheet with no
 * peek offset, using the given transformer, which may be null, and registers a listener that
 * finishes the activity once that sheet is dismissed.
 */
package flipboard.activities;

import com.flipboard.bottomsheet.ViewTransformer;

import flipboard.gui.FlipUIController;

class ShareActivity$7 implements Runnable {
    final ShareActivity activity;
    final FlipUIController controller;
    final ViewTransformer transformer;

    ShareActivity$7(ShareActivity shareActivity, FlipUIController magazineUIController, ViewTransformer viewTransformer) {
        this.activity = shareActivity;
        this.controller = magazineUIController;
        this.transformer = viewTransformer;
    }

    @Override
    public void run() {
        activity.bottomSheet.setPeekSheetTranslation(0.0f);
        activity.bottomSheet.addOnSheetDismissedListener(new ShareActivity$7$1(this));
        activity.bottomSheet.showWithSheetView(this.controller.view, this.transformer);
    }
}
