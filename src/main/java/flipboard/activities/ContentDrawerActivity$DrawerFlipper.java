package flipboard.activities;

import flipboard.app.R;
import android.content.Context;
import android.view.View;
import android.widget.ViewFlipper;

/**
 * The drawer's stack of pages: child 0 is the root list, each folder opened from it is pushed on
 * top, and back pops the top page.
 */
public class ContentDrawerActivity$DrawerFlipper extends ViewFlipper {

    ContentDrawerActivity$DrawerFlipper(Context context) {
        super(context);
    }

    public final boolean isAtRoot() {
        // The root list is always child 0.
        return indexOfChild(getCurrentView()) == 0;
    }

    /**
     * Adds the page on top and shows it, sliding in when animate is set.
     */
    final void push(View page, boolean animate) {
        addView(page);
        if (getChildCount() > 1) {
            if (animate) {
                setInAnimation(getContext(), R.anim.slide_in_left);
                setOutAnimation(getContext(), R.anim.slide_out_left);
            } else {
                setInAnimation(null);
                setOutAnimation(null);
            }
            setDisplayedChild(getChildCount() - 1);
        }
    }

    /**
     * Shows the page below the current one and drops the current page and any above it.
     */
    public final void goBack() {
        int currentIndex = indexOfChild(getCurrentView());
        if (currentIndex <= 0) {
            return;
        }
        setInAnimation(getContext(), R.anim.slide_in_right);
        setOutAnimation(getContext(), R.anim.slide_out_right);
        showPrevious();
        removeViews(currentIndex, getChildCount() - currentIndex);
    }
}
