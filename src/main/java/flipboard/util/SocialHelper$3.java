package flipboard.util;

import android.view.View;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.FLToast;

/**
 * Deferred action that shows val$message on the activity's toast.
 */
final class SocialHelper$3 implements Runnable {
    final FlipboardActivity val$activity;
    final String val$message;

    SocialHelper$3(FlipboardActivity flipboardActivity, String str) {
        this.val$activity = flipboardActivity;
        this.val$message = str;
    }

    @Override
    public final void run() {
        FLToast toast = this.val$activity.getToast();
        toast.setMessage(0, this.val$message);
        View contentView = this.val$activity.getContentView();
        // With no content view, the toast keeps its current gravity. Otherwise it is offset by a
        // sixth of the content height, e.g. 60 for a height of 360.
        if (contentView != null) {
            toast.setGravity(49, 0, contentView.getHeight() / 6);
        }
        toast.show();
    }
}
