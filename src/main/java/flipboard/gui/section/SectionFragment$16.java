/*
 * Touch listener that dismisses and clears any pending touchDismisser, then returns false so the
 * touch still reaches the view's other handling.
 */
package flipboard.gui.section;

import android.view.MotionEvent;
import android.view.View;

class SectionFragment$16 implements View.OnTouchListener {
    final SectionFragment fragment;

    SectionFragment$16(SectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (fragment.touchDismisser != null) {
            fragment.touchDismisser.dismiss();
            fragment.touchDismisser = null;
        }
        return false;
    }
}
