/*
 * Subscriber for the share observable in SocialHelper$7. Only an error does anything: it shows the
 * no-URL error string as a toast on the outer activity.
 */
package flipboard.util;

import flipboard.app.R;
import flipboard.gui.FLToast;
import flipboard.toolbox.rx.ObserverAdapter;

class SocialHelper$7$1 extends ObserverAdapter<Object> {
    final SocialHelper$7 outer;

    SocialHelper$7$1(SocialHelper$7 outer) {
        this.outer = outer;
    }

    @Override
    public void onError(Throwable th) {
        FLToast.showError(this.outer.activity, this.outer.activity.getString(R.string.share_no_url_error));
    }
}
