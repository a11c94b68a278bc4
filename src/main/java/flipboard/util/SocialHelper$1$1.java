package flipboard.util;

import android.app.Activity;
import android.content.Intent;

import flipboard.activities.FlipboardActivity$ActivityResultListener;

/**
 * Runs when the login activity opened by SocialHelper$1 returns.
 */
class SocialHelper$1$1 implements FlipboardActivity$ActivityResultListener {
    final SocialHelper$1 outer;

    SocialHelper$1$1(SocialHelper$1 anon) {
        this.outer = anon;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a successful login the like is retried through the Facebook prompt; any other
        // result undoes the like.
        if (resultCode == Activity.RESULT_OK) {
            SocialHelper.likeWithFacebookPrompt(this.outer.service, this.outer.shareItem, this.outer.liked, this.outer.activity, this.outer.section);
        } else {
            this.outer.item.setLiked(this.outer.liked ^ true);
        }
    }
}
