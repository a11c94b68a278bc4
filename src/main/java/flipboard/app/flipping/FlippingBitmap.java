package flipboard.app.flipping;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * A screenshot of one page. The bitmap may be larger than the page; width and height are the
 * part in use. Pooled bitmaps go back with ViewScreenshotCreator.release.
 */
public class FlippingBitmap {
    public final Bitmap bitmap;
    public int width;
    public int height;
    final ViewScreenshotCreator creator;
    final int backgroundColor;

    FlippingBitmap(ViewScreenshotCreator creator, Bitmap bitmap, int backgroundColor) {
        this.creator = creator;
        this.bitmap = bitmap;
        this.backgroundColor = backgroundColor;
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
    }

    /**
     * Clears the bitmap and returns a canvas limited to width x height.
     */
    Canvas beginDrawing(int width, int height) {
        this.width = Math.min(width, bitmap.getWidth());
        this.height = Math.min(height, bitmap.getHeight());
        bitmap.eraseColor(backgroundColor);
        Canvas canvas = new Canvas(bitmap);
        canvas.clipRect(0, 0, this.width, this.height);
        return canvas;
    }

    /**
     * Draws one page of a child, at the size of the child's view.
     */
    public void drawChildPage(FlippableChild child, int page) {
        Canvas canvas = beginDrawing(child.getView().getWidth(), child.getView().getHeight());
        child.drawPage(canvas, page);
    }

    /**
     * A new bitmap of the used part, transformed by matrix when one is given.
     */
    public Bitmap toBitmap(Matrix matrix) {
        return Bitmap.createBitmap(bitmap, 0, 0, Math.max(1, width), Math.max(1, height), matrix, matrix != null);
    }
}
