/*
 * Hint animation contract: the overlay calls updateAnchor then updatePosition, startAnimation to
 * begin, cancelAnimation on hide.
 */
package flipboard.gui.hints;

import android.view.View;

abstract class HintOverlayView$HintAnimator {
    abstract void updateAnchor(View anchor);
    abstract void updatePosition();

    abstract void startAnimation();
    abstract void cancelAnimation();
}
