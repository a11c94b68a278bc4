package flipboard.util;

import flipboard.app.R;
import flipboard.gui.FLToast;
import flipboard.toolbox.rx.ObserverAdapter;

/**
 * A share failure shows an error toast with a fixed string. Success has no handling here.
 */
class SocialHelper$7$1 extends ObserverAdapter<Object> {
    final SocialHelper$7 this$0;

    SocialHelper$7$1(SocialHelper$7 this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onError(Throwable th) {
        FLToast.showError(this.this$0.val$activity, this.this$0.val$activity.getString(R.string.share_no_url_error));
    }
}
