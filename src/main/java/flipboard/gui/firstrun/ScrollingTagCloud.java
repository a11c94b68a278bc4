package flipboard.gui.firstrun;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import flipboard.app.R;

public class ScrollingTagCloud extends LinearLayout {

    int rowHeight;
    int cloudHeight;
    public int visibleHeight;
    ObjectAnimator scrollAnimator;
    boolean tagsLoaded = false;
    String[] tags;

    public ScrollingTagCloud(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTags(context);
    }

    public ScrollingTagCloud(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTags(context);
    }

    public ScrollingTagCloud(Context context) {
        super(context);
        initTags(context);
    }

    private void initTags(Context context) {
        String tagsStr = context.getString(R.string.first_run_tags);
        // The global layout listener reads up to index 29, so this needs at least 30 entries.
        tags = tagsStr.split(",");

        // build the rows and start scrolling once laid out
        getViewTreeObserver().addOnGlobalLayoutListener(new ScrollingTagCloud$1(this));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Records the height the parent offers; the cloud can grow beyond it to hold the
        // double-height rows.
        visibleHeight = MeasureSpec.getSize(heightMeasureSpec);
        // measure with unspecified size in both directions
        super.onMeasure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The animator repeats forever, so it is stopped here once the view leaves the window.
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
    }
}
