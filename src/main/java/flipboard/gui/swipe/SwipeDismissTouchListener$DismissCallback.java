package flipboard.gui.swipe;

import android.view.View;

/**
 * Told when a row has been swiped away. The row is left moved out and faded; the callback decides
 * whether it is reused, hidden or removed.
 */
public interface SwipeDismissTouchListener$DismissCallback {
    void onDismiss(View view);
}
