/*
 * Base for the app's views built on RelativeLayout; each constructor passes its arguments to
 * RelativeLayout unchanged and adds no state or behaviour of its own.
 */
package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Base RelativeLayout of the app's views.
 */
public class FLRelativeLayout extends RelativeLayout {

    public FLRelativeLayout(Context context) {
        super(context);
    }

    public FLRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FLRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
