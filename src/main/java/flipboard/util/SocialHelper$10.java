/*
 * Holds only the activity given at construction and closes that activity's bottomSheet each time
 * onFlipFinished is called.
 */
package flipboard.util;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.FlipUIController$OnFlipFinishedListener;

/**
 * Runs after a flip finishes and dismisses the activity's bottomSheet.
 */
final class SocialHelper$10 implements FlipUIController$OnFlipFinishedListener {
    final FlipboardActivity activity;

    SocialHelper$10(FlipboardActivity flipboardActivity) {
        this.activity = flipboardActivity;
    }

    @Override
    public final void onFlipFinished() {
        // The null Runnable means nothing is queued to run once the sheet is dismissed.
        this.activity.bottomSheet.dismissSheet((Runnable) null);
    }
}
