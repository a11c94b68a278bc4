/*
 * When run, fetches the activity's toast, sets message on it and shows it. If the activity has a
 * content view, the toast is pinned to the top center first; without one it keeps its default
 * placement.
 */
package flipboard.util;

import android.view.Gravity;
import android.view.View;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.FLToast;

/**
 * Deferred action that shows message on the activity's toast.
 */
final class SocialHelper$3 implements Runnable {
    final FlipboardActivity activity;
    final String message;

    SocialHelper$3(FlipboardActivity flipboardActivity, String str) {
        this.activity = flipboardActivity;
        this.message = str;
    }

    @Override
    public final void run() {
        FLToast toast = this.activity.getToast();
        toast.setMessage(0, this.message);
        View contentView = this.activity.getContentView();
        if (contentView != null) {
            // Integer division sets the offset: a 1200-pixel-tall content view puts the toast 200
            // pixels from the top.
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, contentView.getHeight() / 6);
        }
        toast.show();
    }
}
