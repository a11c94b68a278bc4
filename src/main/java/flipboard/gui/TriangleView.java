package flipboard.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * The pointer of a popover: a filled triangle pointing up, which the popover rotates to point at
 * its anchor.
 */
public class TriangleView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int triangleWidth;
    private int triangleHeight;

    public TriangleView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xffffffff);
    }

    public void setSize(int width, int height) {
        triangleWidth = width;
        triangleHeight = height;
        requestLayout();
    }

    /**
     * The fill color; popovers pass the color of the content edge the triangle touches.
     */
    public void setOffset(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(triangleWidth, triangleHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        path.moveTo(0, getHeight());
        path.lineTo(getWidth() / 2f, 0);
        path.lineTo(getWidth(), getHeight());
        path.close();
        canvas.drawPath(path, paint);
    }
}
