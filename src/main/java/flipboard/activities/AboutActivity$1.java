package flipboard.activities;

import android.view.View;

import flipboard.toolbox.AndroidUtil;

/**
 * Tapping the user id row copies the uid, for pasting into a support request.
 */
class AboutActivity$1 implements View.OnClickListener {
    final AboutActivity activity;
    final String uid;

    AboutActivity$1(AboutActivity activity, String uid) {
        this.activity = activity;
        this.uid = uid;
    }

    @Override
    public final void onClick(View v) {
        AndroidUtil.copyToClipboard(activity, uid);
    }
}
