/*
 * Full-screen overlay that positions a hint view next to an anchor view, horizontally centered.
 * show adds the hint and attaches the overlay over the activity content; onMeasure caps the hint's
 * size and onLayout places it. hide fades the overlay out and detaches it once the fade ends.
 */
package flipboard.gui.hints;

import flipboard.app.R;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import flipboard.service.FlipboardManager;
import flipboard.toolbox.AndroidUtil;

public class EducationHintView extends ViewGroup {
    private final int margin;
    private View anchorView;
    private View hintView;

    public EducationHintView(Context context) {
        super(context);
        margin = context.getResources().getDimensionPixelSize(R.dimen.spacing_medium);
    }

    /**
     * Must run before the first measure pass, because onMeasure and onLayout read anchorView and
     * hintView.
     */
    public final void show(Activity activity, View anchor, View hint) {
        anchorView = anchor;
        hintView = hint;
        addView(hint);
        // The overlay covers the activity's content area.
        activity.addContentView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(maxWidth, maxHeight);
        // Example: a 1080 px overlay with a 32 px margin and a larger cap allows the hint at most
        // 1016 px of width.
        int width = Math.min(maxWidth - margin * 2, getResources().getDimensionPixelSize(R.dimen.education_hint_width_max));
        // Limits the hint to half the overlay minus the anchor's half-height and two margins, the
        // space beside an anchor sitting mid-screen.
        int height = (maxHeight / 2) - (margin * 2) - (anchorView.getMeasuredHeight() / 2);
        hintView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int y = AndroidUtil.getViewLocation(anchorView)[1];
        // Put the hint below the anchor when the anchor is in the upper half, otherwise above it
        if (y < (b - t)/2) {
            y += anchorView.getMeasuredHeight() + margin;
        } else {
            y = y - margin - hintView.getMeasuredHeight();
        }
        int x = (width - hintView.getMeasuredWidth()) / 2;
        hintView.layout(x, y, x + hintView.getMeasuredWidth(), y + hintView.getMeasuredHeight());
    }

    public final void hide() {
        animate().alpha(0).setDuration(300L).start();
        final EducationHintView overlay = this;
        // Removal waits the same 300 ms as the fade, so the overlay leaves only once fully
        // transparent.
        FlipboardManager.instance.postDelayed(300L, new Runnable() {
            @Override
            public void run() {
                ViewGroup parent = (ViewGroup)overlay.getParent();
                parent.removeView(overlay);
            }
        });
    }
}
