/*
 * Host callback giving the view a hint type points at, or null if none.
 */
package flipboard.gui.hints;

import android.view.View;

import flipboard.model.HintState$HintType;

public interface HintOverlayView$HintTargetSelector {
    View findHintTarget(@HintState$HintType String hintType);
}
