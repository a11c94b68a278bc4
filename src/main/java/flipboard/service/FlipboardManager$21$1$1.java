/*
 * Callback applied to each open SectionActivity after a successful relogin; it finishes the
 * activity it receives, which must be a SectionActivity or the cast fails.
 */
package flipboard.service;

import flipboard.activities.SectionActivity;
import flipboard.util.Callback;

class FlipboardManager$21$1$1 implements Callback {
    final FlipboardManager$21$1 parent;

    FlipboardManager$21$1$1(FlipboardManager$21$1 flipboardManager$21$1) {
        this.parent = flipboardManager$21$1;
    }

    @Override
    public final void onResult(Object activity) {
        ((SectionActivity) activity).finish();
    }
}
