package flipboard.util;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.FlipUIController$OnBeganEditingCaptionListener;

/**
 * When caption editing begins, expands the activity's bottomSheet; it holds nothing but the
 * activity.
 */
final class SocialHelper$11 implements FlipUIController$OnBeganEditingCaptionListener {
    final FlipboardActivity activity;

    SocialHelper$11(FlipboardActivity flipboardActivity) {
        this.activity = flipboardActivity;
    }

    @Override
    public final void onBeganEditingCaption() {
        this.activity.bottomSheet.expandSheet();
    }
}
