/*
 * Draws a scaled preview of a section page template in one orientation: a gray page with one
 * colored, numbered rectangle per area. Area positions and sizes are fractions of the page,
 * multiplied by the view's width and height. onMeasure sets the height from the width and the
 * screen's aspect ratio, so the preview keeps the screen's shape.
 */
package flipboard.activities;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import flipboard.model.SectionPageTemplate;
import flipboard.toolbox.AndroidUtil;

class DebugLayoutActivity$DebugTemplateView extends View {
    final DebugLayoutActivity activity;
    /**
     * One Paint serves the background, every area fill and every label, so each drawing step sets
     * its color before it draws.
     */
    Paint paint = new Paint();
    private final boolean portrait;
    private final SectionPageTemplate template;

    public DebugLayoutActivity$DebugTemplateView(DebugLayoutActivity debugLayoutActivity, Context context, SectionPageTemplate sectionPageTemplate, boolean portrait) {
        super(context);
        activity = debugLayoutActivity;
        template = sectionPageTemplate;
        this.portrait = portrait;
        // Label text is 32 units scaled by display density, so it is 64 px at density 2.
        paint.setTextSize(getResources().getDisplayMetrics().density * 32.0f);
        paint.setTypeface(debugLayoutActivity.flipboardManager.typeface);
        AndroidUtil.configurePaint(paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height follows width and the screen's aspect ratio; the height spec is ignored. On
        // 1920x1080 the ratio is about 1.78, so a 400 px wide portrait preview is 711 px tall and
        // a landscape one 225 px.
        int size = MeasureSpec.getSize(widthMeasureSpec);
        int displayWidth = AndroidUtil.getDisplayWidth(getContext());
        int displayHeight = AndroidUtil.getDisplayHeight(getContext());
        // Long side divided by short side, so the ratio is at least 1 whatever the device
        // orientation.
        float max = ((float) Math.max(displayWidth, displayHeight)) / ((float) Math.min(displayWidth, displayHeight));
        if (portrait) {
            setMeasuredDimension(size, (int) (max * ((float) size)));
        } else {
            setMeasuredDimension(size, (int) (((float) size) / max));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int next;
        int rgb;
        int width = getWidth();
        int height = getHeight();
        this.paint.setColor(Color.GRAY);
        canvas.drawRect(0.0f, 0.0f, (float) width, (float) height, this.paint);
        int count = 0;
        // Areas and their coordinates are requested for this view's orientation, so they match the
        // shape onMeasure gave it.
        for (SectionPageTemplate.Area area : this.template.getAreas(this.portrait)) {
            float x = ((float) width) * area.getX(this.portrait);
            float y = ((float) height) * area.getY(this.portrait);
            float right = x + (area.getWidth(this.portrait) * ((float) width));
            float bottom = y + (((float) height) * area.getHeight(this.portrait));
            // Fills cycle red, green, blue, and the intensity changes every three areas. Areas 0
            // to 2 get 128, 3 to 5 get 188, 6 to 8 get 248, and 9 to 11 get 180 because 180 % 128
            // is 52. The value always stays between 128 and 255.
            int intensity = (((count / 3) * 60) % 128) + 128;
            switch (count % 3) {
                case 1:
                    rgb = Color.rgb(0, intensity, 0);
                    break;
                case 2:
                    rgb = Color.rgb(0, 0, intensity);
                    break;
                default:
                    rgb = Color.rgb(intensity, 0, 0);
                    break;
            }
            this.paint.setColor(rgb);
            // Each fill is inset 2 px on every side, so neighboring areas are separated by a thin
            // gray gap.
            canvas.drawRect(((float) 2) + x, ((float) 2) + y, right - ((float) 2), bottom - ((float) 2), this.paint);
            this.paint.setColor(Color.WHITE);
            next = count + 1;
            String label = String.valueOf(next);
            // Center the area number inside its rectangle
            canvas.drawText(label, ((right - x) / ((float) 2)) + x - this.paint.measureText(label) / ((float) 2),
                    ((bottom - y) / ((float) 2)) + y + this.paint.getTextSize() / ((float) 2), this.paint);
            count = next;
        }
        super.onDraw(canvas);
    }
}
