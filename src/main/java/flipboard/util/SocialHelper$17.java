package flipboard.util;

import android.content.Intent;
import android.support.v4.app.DialogFragment;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.ReadLaterActivity;
import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.model.FeedItem;

/**
 * On the positive button, stores the item in the activity's feedItem field and starts
 * ReadLaterActivity for result with request code 1, asking it to finish once login succeeds; the
 * item itself is not put in the intent.
 */
final class SocialHelper$17 extends FLDialogAdapter {
    final FlipboardActivity activity;
    final FeedItem item;

    SocialHelper$17(FlipboardActivity flipboardActivity, FeedItem feedItem) {
        this.activity = flipboardActivity;
        this.item = feedItem;
    }

    @Override
    public final void onPositiveClick(DialogFragment fragment) {
        this.activity.feedItem = this.item;
        this.activity.startActivityForResult(new Intent(this.activity, ReadLaterActivity.class).putExtra("finishOnSuccessfulLogin", true), 1);
    }
}
