package flipboard.util;

import android.util.Pair;

import flipboard.activities.FlipboardActivity;
import flipboard.service.Section;

import rx.functions.Action1;

final class ShareHelper$3 implements Action1 {
    final /* synthetic */ FlipboardActivity val$activity;
    final /* synthetic */ String val$navFrom;
    final /* synthetic */ boolean val$shareOnFlipboard;
    final /* synthetic */ Section val$section;

    ShareHelper$3(boolean z, FlipboardActivity flipboardActivity, Section section, String str) {
        this.val$shareOnFlipboard = z;
        this.val$activity = flipboardActivity;
        this.val$section = section;
        this.val$navFrom = str;
    }

    /**
     * Receives a Pair of message and url from the share-info request.
     */
    @Override
    public final void call(Object o) {
        Pair<String, String> data = (Pair) o;
        String message = (String) data.first;
        String url = (String) data.second;
        // True renders the section cover and sends it by email. False shares the invite as plain
        // text.
        if (this.val$shareOnFlipboard) {
            ShareHelper.shareWithCover(this.val$activity, this.val$section, message, url, this.val$navFrom);
        } else {
            ShareHelper.notifyInvite(this.val$activity, this.val$section, message, url, this.val$navFrom);
        }
    }
}
