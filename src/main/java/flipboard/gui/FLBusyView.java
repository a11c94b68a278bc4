package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The app's busy spinner. setProgressPercent also shows how far a download has come, where the
 * style allows a determinate bar.
 */
public class FLBusyView extends ProgressBar {

    public FLBusyView(Context context) {
        super(context);
    }

    public FLBusyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FLBusyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * percent runs from 0 to 1. The view is made visible.
     */
    public void setProgressPercent(float percent) {
        setIndeterminate(false);
        setMax(100);
        setProgress(Math.round(Math.max(0f, Math.min(1f, percent)) * 100));
        setVisibility(VISIBLE);
    }
}
