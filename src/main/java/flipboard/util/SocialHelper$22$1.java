/*
 * Runs on the UI thread after a successful share, showing a success toast with the service's
 * past-tense title and then marking the item as shared.
 */
package flipboard.util;

import flipboard.app.R;

class SocialHelper$22$1 implements Runnable {
    final SocialHelper$22 outer;
    final String pastTenseTitle;

    SocialHelper$22$1(SocialHelper$22 anonymousClass22, String str) {
        this.outer = anonymousClass22;
        this.pastTenseTitle = str;
    }

    @Override
    public void run() {
        this.outer.activity.getToast().show(R.drawable.toast_success, this.pastTenseTitle);
        this.outer.item.setShared();
    }
}
