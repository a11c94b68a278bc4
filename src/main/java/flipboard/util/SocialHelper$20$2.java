/*
 * Runs on the UI thread when removing an item from a magazine fails and shows the failure toast,
 * with 0 as the first show argument.
 */
package flipboard.util;

import flipboard.app.R;

class SocialHelper$20$2 implements Runnable {
    final SocialHelper$20 outer;

    SocialHelper$20$2(SocialHelper$20 anonymousClass20) {
        this.outer = anonymousClass20;
    }

    @Override
    public void run() {
        this.outer.activity.getToast().show(0, this.outer.activity.getResources().getString(R.string.remove_item_failed_toast));
    }
}
