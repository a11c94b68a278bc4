package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * Base of full-page containers that measure and place their children themselves.
 */
public abstract class ContainerView extends ViewGroup {

    public ContainerView(Context context) {
        super(context);
    }

    public ContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
