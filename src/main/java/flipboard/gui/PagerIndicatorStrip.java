/*
 * Draws a centred row of round page dots, one per page, and fills the selected dot solid.
 * setIndicatorCount changes the row's width and so asks for a new layout. setSelectedIndex only
 * redraws, and only when the index changes.
 */
package flipboard.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import flipboard.toolbox.AndroidUtil;

/**
 * A row of page dots with the selected one drawn solid.
 */
public class PagerIndicatorStrip extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int dotSize;
    private final int dotSpacing;
    private int indicatorCount;
    private int selectedIndex;

    public PagerIndicatorStrip(Context context) {
        this(context, null);
    }

    public PagerIndicatorStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The dots and the gaps are both 6dp wide, so the row's width depends only on the count.
        dotSize = AndroidUtil.dpToPx(context, 6);
        dotSpacing = AndroidUtil.dpToPx(context, 6);
        int padding = AndroidUtil.dpToPx(context, 4);
        setPadding(padding, padding, padding, padding);
    }

    public void setIndicatorCount(int count) {
        indicatorCount = count;
        requestLayout();
        invalidate();
    }

    public void setSelectedIndex(int index) {
        if (selectedIndex != index) {
            selectedIndex = index;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The row is count dots plus count-1 gaps. For example, 5 dots of 12px with 12px gaps give
        // 60+48=108px, plus padding. With zero dots, max() keeps the gap term at 0, so only the
        // padding remains.
        int width = indicatorCount * dotSize + Math.max(0, indicatorCount - 1) * dotSpacing + getPaddingLeft() + getPaddingRight();
        int height = dotSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int rowWidth = indicatorCount * dotSize + Math.max(0, indicatorCount - 1) * dotSpacing;
        // This starts at the centre of the first dot, so the whole row is centred in the view's
        // actual width, whatever size it was given. An index outside 0..count-1 leaves every dot
        // translucent.
        float x = (getWidth() - rowWidth) / 2f + dotSize / 2f;
        float y = getPaddingTop() + dotSize / 2f;
        for (int i = 0; i < indicatorCount; i++) {
            // The selected dot is opaque white, the others translucent.
            paint.setColor(i == selectedIndex ? 0xffffffff : 0x66ffffff);
            canvas.drawCircle(x, y, dotSize / 2f, paint);
            x += dotSize + dotSpacing;
        }
    }
}
