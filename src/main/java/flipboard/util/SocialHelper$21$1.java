/*
 * Receives the result of the service login started by SocialHelper$21 and, on success, shows the
 * share options again for the same activity, section, item and navFrom.
 */
package flipboard.util;

import android.app.Activity;
import android.content.Intent;

import flipboard.activities.FlipboardActivity$ActivityResultListener;

class SocialHelper$21$1 implements FlipboardActivity$ActivityResultListener {
    final SocialHelper$21 outer;

    SocialHelper$21$1(SocialHelper$21 anonymousClass21) {
        this.outer = anonymousClass21;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK reopens the share options; a cancelled or failed login ends here.
        if (resultCode == Activity.RESULT_OK) {
            // requestCode and data are not read.
            SocialHelper.showShareOptions(this.outer.activity, this.outer.section, this.outer.item, this.outer.navFrom);
        }
    }
}
