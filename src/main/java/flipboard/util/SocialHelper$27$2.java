/*
 * Shows the read-later failure toast with shareTitle formatted into it; unlike the success path,
 * no usage event is submitted.
 */
package flipboard.util;

import flipboard.app.R;
import flipboard.toolbox.Format;

class SocialHelper$27$2 implements Runnable {
    final SocialHelper$27 outer;

    SocialHelper$27$2(SocialHelper$27 anonymousClass27) {
        this.outer = anonymousClass27;
    }

    @Override
    public void run() {
        this.outer.activity.getToast().show(0, Format.format(this.outer.activity.getString(R.string.read_later_failed_toast), this.outer.shareTitle));
    }
}
