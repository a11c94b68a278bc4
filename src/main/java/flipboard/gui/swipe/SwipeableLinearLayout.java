package flipboard.gui.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * LinearLayout whose rows can be swiped away one by one.
 */
public class SwipeableLinearLayout extends LinearLayout {

    public SwipeableLinearLayout(Context context) {
        super(context);
    }

    public SwipeableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeableLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Appends the row; swiping it away tells the callback, which decides what becomes of it.
     */
    public void addSwipeableView(View view, SwipeDismissTouchListener$DismissCallback callback) {
        view.setOnTouchListener(new SwipeDismissTouchListener(view, callback));
        addView(view);
    }
}
