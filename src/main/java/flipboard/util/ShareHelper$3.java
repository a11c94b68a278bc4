/*
 * Receives the section link made for sharing, as a pair of message and URL. It sends the link
 * either as a share with a cover image or as a plain text invite, depending on the flag given at
 * construction.
 */
package flipboard.util;

import android.util.Pair;

import flipboard.activities.FlipboardActivity;
import flipboard.service.Section;

import rx.functions.Action1;

final class ShareHelper$3 implements Action1 {
    final FlipboardActivity activity;
    final String navFrom;
    final boolean shareOnFlipboard;
    final Section section;

    ShareHelper$3(boolean z, FlipboardActivity flipboardActivity, Section section, String str) {
        this.shareOnFlipboard = z;
        this.activity = flipboardActivity;
        this.section = section;
        this.navFrom = str;
    }

    @Override
    public final void call(Object o) {
        Pair<String, String> data = (Pair) o;
        String message = data.first;
        String url = data.second;
        // When true, the share goes through shareWithCover, which renders the section cover first;
        // when false, only text is shared.
        if (this.shareOnFlipboard) {
            ShareHelper.shareWithCover(this.activity, this.section, message, url, this.navFrom);
        } else {
            ShareHelper.notifyInvite(this.activity, this.section, message, url, this.navFrom);
        }
    }
}
