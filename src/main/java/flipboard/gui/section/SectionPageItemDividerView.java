/*
 * Draws thin divider lines between the items on a section page. For each view holder it takes the
 * template area at the same index in the current orientation. A line goes down the item view's
 * right edge when the area's right side is below 1.0, and along its bottom edge when the area's
 * bottom is below 1.0. Areas that reach 1.0 on a side get no line there. viewHolders, template and
 * items must be set before the view draws.
 */
package flipboard.gui.section;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.section.item.SectionViewHolder;
import flipboard.model.FeedItem;
import flipboard.model.SectionPageTemplate;

import java.util.List;

public class SectionPageItemDividerView extends View {
    boolean hideMedia;
    SectionPageTemplate template;
    List<SectionViewHolder> viewHolders;
    List<FeedItem> items;
    private Paint paint = new Paint();
    private boolean vertical;

    public SectionPageItemDividerView(Context context) {
        super(context);
        this.paint.setColor(this.getResources().getColor(R.color.section_item_divider));
        this.paint.setStyle(Paint.Style.STROKE);
        // A stroke width of 0 draws hairlines one pixel wide whatever the canvas scale.
        this.paint.setStrokeWidth(0.0F);
    }

    protected void setSubViewsOrientation(boolean vertical) {
        this.vertical = vertical;
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int inset = this.getResources().getDimensionPixelSize(R.dimen.page_padding);

        // The loop runs over viewHolders, so the template needs at least as many areas for this
        // orientation as there are holders.
        for (int index = 0; index < this.viewHolders.size(); ++index) {
            SectionPageTemplate.Area area = this.template.getAreas(this.vertical).get(index);
            View itemView = this.viewHolders.get(index).getView();
            // In phone mode, a page with more than one item gets no dividers at all when media is
            // hidden or the first item is an image or video.
            if (this.items != null && this.items.size() > 1) {
                FeedItem firstItem = this.items.get(0);
                if (FlipboardApplication.instance.isPhoneMode() && (this.hideMedia || firstItem.isImage() || firstItem.isVideo())) {
                    continue;
                }
            }

            float areaY = area.getY(this.vertical);
            float areaX = area.getX(this.vertical);
            // Edges are rounded to three decimals so float sums such as 0.5 + 0.49999997 compare
            // as 1.0, and no line is drawn at the page edge.
            float areaRight = roundToThreeDecimals(area.getWidth(vertical) + areaX);
            int left = itemView.getLeft();
            int right = itemView.getRight();
            int top = itemView.getTop();
            float areaBottom = roundToThreeDecimals(area.getHeight(vertical) + areaY);
            int bottom = itemView.getBottom();

            // Draw vertical dividers
            if (areaRight < 1.0F) {
                canvas.drawLine(right, top, right, bottom, this.paint);
            }

            // Draw horizontal dividers
            if (areaBottom < 1.0F) {
                // Horizontal lines are inset by page_padding where they touch the page's left edge
                // (areaX 0) or right edge (areaRight 1). Between items they run the full view
                // width.
                canvas.drawLine(left + (areaX > 0.0F ? 0 : inset), bottom, right - (areaRight < 1.0F ? 0 : inset),
                        bottom, this.paint);
            }
        }

    }

    private static float roundToThreeDecimals(float value) {
        // The factor is 1000, so 0.6666 becomes round(666.6) / 1000 = 0.667.
        int factor = (int) Math.pow(10.0D, 3.0D);
        return (float) Math.round((float) factor * value) / (float) factor;
    }
}
