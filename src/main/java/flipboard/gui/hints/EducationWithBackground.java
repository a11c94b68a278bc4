/*
 * Container with two children: a background filling the given size and a square main view centered
 * horizontally on the bottom padding edge. Children are bound after inflation, sized in onMeasure,
 * then placed in onLayout.
 */
package flipboard.gui.hints;

import flipboard.app.R;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

public class EducationWithBackground extends ViewGroup {
    View background;
    View main;

    public EducationWithBackground(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EducationWithBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EducationWithBackground(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Disabling clip-to-padding lets children draw into the padding area.
        setClipToPadding(false);
        ButterKnife.bind(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        background.measure(widthMeasureSpec, heightMeasureSpec);
        // Example: a 1080 px width, 48 px padding each side and a 900 px cap give a 900 by 900
        // main view; a 720 px width gives 624 by 624.
        int size = Math.min(width - getPaddingLeft() - getPaddingRight(), getResources().getDimensionPixelSize(R.dimen.education_background_width_max));
        int mainSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        main.measure(mainSpec, mainSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        background.layout(0, 0, background.getMeasuredWidth(), background.getMeasuredHeight());
        // top is the bottom content edge, so the main view's bottom rests on the bottom padding.
        int top = b - t - getPaddingBottom();
        int x = (r - l - main.getMeasuredWidth()) / 2;
        main.layout(x, top - main.getMeasuredHeight(), x + main.getMeasuredWidth(), top);
    }
}
