/*
 * Draws horizontal divider lines across the list's full width under the visible rows, reading the
 * list's itemViews and visibleCount fields directly.
 */
package flipboard.gui.item;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import flipboard.app.R;
import flipboard.toolbox.AndroidUtil;

class SimplePostItemList$DividerOverlayView extends View {
    private final Paint paint = new Paint();

    final SimplePostItemList list;

    public SimplePostItemList$DividerOverlayView(SimplePostItemList list, Context context) {
        super(context);
        this.list = list;
        this.paint.setColor(getResources().getColor(R.color.simple_post_divider));
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setStrokeWidth(AndroidUtil.dpToPx(context, 1.0f));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float fullWidth = this.list.getWidth();
        // No line follows the last visible row: e.g. visibleCount 4 gives count 3 and lines under
        // rows 0 to 2, skipping any row in image mode 1.
        int count = this.list.visibleCount - 1;
        for (int i = 0; i < count; i++) {
            SimplePostItemView v = this.list.itemViews.get(i);
            if (v.getImageMode() != 1) {
                int bottom = v.getBottom();
                canvas.drawLine(0.0f, bottom, fullWidth, bottom, this.paint);
            }
        }
    }
}
