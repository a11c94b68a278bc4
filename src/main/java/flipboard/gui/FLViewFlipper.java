package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

import flipboard.util.Log;

/**
 * ViewFlipper that survives being detached after its receiver is already gone: some platform
 * versions throw IllegalArgumentException ("Receiver not registered") there.
 */
public class FLViewFlipper extends ViewFlipper {

    public FLViewFlipper(Context context) {
        super(context);
    }

    public FLViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDetachedFromWindow() {
        try {
            super.onDetachedFromWindow();
        } catch (IllegalArgumentException e) {
            Log.mainLog.warn("view flipper detached twice: %s", e);
            stopFlipping();
        }
    }
}
