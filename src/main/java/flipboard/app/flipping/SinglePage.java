package flipboard.app.flipping;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

/**
 * One sheet of the flip animation. The sheet is hinged at the middle of the view: lying on the
 * second half (angle pi) it shows the second half of its page; turned onto the first half (angle
 * 0) it shows the first half of the page after it. Pages before the current one lie turned.
 */
public class SinglePage {
    final FlipTransitionBase host;
    final OpenGLTransitionRenderer renderer;
    /**
     * Page number; -1 for the start bookend.
     */
    public int index;
    public boolean isBookend;
    /**
     * The screenshot of this page.
     */
    FlippingBitmap texture;
    public boolean hasTexture;
    /**
     * True while the page has no screenshot.
     */
    public boolean needsTexture = true;
    /**
     * Set to have the renderer free the screenshot; cleared when the page is needed again.
     */
    public boolean releaseRequested;
    /**
     * A screenshot for the back of the sheet, when it must differ from the next page.
     */
    public FlippingBitmap backTexture;
    public boolean hasBackTexture;
    /**
     * Moved by a hop rather than by a flip.
     */
    public boolean hopping;
    private float angle = (float) Math.PI;
    int pageMode;
    int width;
    int height;

    public SinglePage(FlipTransitionBase host, OpenGLTransitionRenderer renderer) {
        this.host = host;
        this.renderer = renderer;
    }

    /**
     * pi lies on the second half, 0 on the first half.
     */
    public void setAngle(float angle) {
        this.angle = Math.max(0f, Math.min((float) Math.PI, angle));
        renderer.requestRender();
    }

    public float getAngle() {
        return angle;
    }

    public void setBitmap(FlippingBitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        FlippingBitmap old = texture;
        texture = bitmap;
        hasTexture = true;
        needsTexture = false;
        releaseRequested = false;
        if (old != null && old != bitmap) {
            renderer.textureCache.freeTexture(old);
        }
        renderer.requestRender();
    }

    /**
     * The page is shown at width x height; the bitmap size and the offsets are those of the
     * screenshots, which are taken of the whole view.
     */
    public void setSize(int pageMode, int width, int height, int bitmapWidth, int bitmapHeight, float offsetX, float offsetY) {
        boolean changed = this.pageMode != pageMode || this.width != width || this.height != height;
        this.pageMode = pageMode;
        this.width = width;
        this.height = height;
        if (changed) {
            onSizeChanged();
        }
    }

    /**
     * A screenshot of another size is out of date.
     */
    protected void onSizeChanged() {
        if (hasTexture && texture != null && (texture.width != width || texture.height != height)) {
            needsTexture = true;
        }
    }

    /**
     * Draws a bookend page: the title and subtitle centred, with a rule between them, in the
     * given colour and typeface. Title and subtitle are sized and placed within a strip of
     * stripHeight pixels around the rule. Bookends own their bitmap.
     */
    protected void drawText(String title, String subtitle, int color, Typeface typeface, int stripHeight) {
        if (width <= 0 || height <= 0) {
            return;
        }
        if (texture == null || texture.bitmap.getWidth() != width || texture.bitmap.getHeight() != height) {
            try {
                texture = new FlippingBitmap(null, Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888), Color.WHITE);
            } catch (OutOfMemoryError e) {
                if (ViewScreenshotCreator.outOfMemoryHandler != null) {
                    ViewScreenshotCreator.outOfMemoryHandler.call(e);
                }
                return;
            }
        }
        Canvas canvas = texture.beginDrawing(width, height);
        int textColor = color != 0 ? color : Color.GRAY;
        float density = host.getResources().getDisplayMetrics().density;
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(textColor);
        paint.setTextAlign(Paint.Align.CENTER);
        if (typeface != null) {
            paint.setTypeface(typeface);
        }
        // The text sits in the middle of the half that is seen first: the second half, where the
        // sheet lies before it is turned.
        float centerX = width / 2f;
        float centerY = height / 2f;
        if (pageMode == FlipTransitionBase.PAGE_MODE_HORIZONTAL) {
            centerX = width * 0.75f;
        } else {
            centerY = height * 0.75f;
        }
        if (title != null) {
            paint.setTextSize(stripHeight * 0.4f);
            canvas.drawText(title, centerX, centerY - stripHeight * 0.15f, paint);
        }
        paint.setStrokeWidth(density);
        canvas.drawLine(centerX - 40 * density, centerY, centerX + 40 * density, centerY, paint);
        if (subtitle != null) {
            paint.setTextSize(stripHeight * 0.3f);
            canvas.drawText(subtitle, centerX, centerY + stripHeight * 0.45f, paint);
        }
        hasTexture = true;
        needsTexture = false;
        renderer.requestRender();
    }
}
