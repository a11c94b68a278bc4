/*
 * Draws a bitmap fetched from a URL, scaled to fit its bounds, either filling them or clipped to a
 * circle. The constructor starts an asynchronous 200x200 load. When a bitmap arrives it is stored,
 * a shader is built from it, and the drawable invalidates itself to be redrawn. Until then, draw
 * paints nothing and the intrinsic sizes are -1. Each bounds change rebuilds the shader, so the
 * scaling follows the current size.
 */
package flipboard.gui;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Build;

import flipboard.app.FlipboardApplication;
import flipboard.toolbox.rx.ObserverAdapter;
import flipboard.util.FlipboardUtil;
import flipboard.util.Load;

public class UrlDrawable extends Drawable {
    Bitmap bitmap;
    private Paint paint;
    private boolean circular;

    public UrlDrawable(String url) {
        super();
        paint = new Paint();
        Load.createLoader(FlipboardApplication.instance)
                .prepare().load(url).asBitmap(200, 200)
                .subscribe(new ObserverAdapter<Bitmap>() {
                    @Override
                    public void onNext(Bitmap bitmap) {
                        // Runs on each emitted bitmap; a later emission replaces the earlier
                        // bitmap and shader.
                        handleDownloadedBitmap(bitmap);
                    }
                });
    }

    private void handleDownloadedBitmap(Bitmap bitmap) {
        FlipboardUtil.logEvent("UrlDrawable:handleDownloadedBitmap");
        this.bitmap = bitmap;
        updateShader(bitmap);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (hasBitmap()) {
            if (circular) {
                // Circle is centred in the bounds with a radius of half the width.
                canvas.drawCircle(getBounds().width() / 2f, getBounds().height() / 2f, getBounds().width() / 2f, paint);
            } else {
                // Fills the whole canvas with the shader paint; outside the scaled image the CLAMP
                // mode repeats the edge pixels.
                canvas.drawPaint(paint);
            }
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Opaque only once a bitmap is loaded and it has no alpha channel.
        return hasBitmap() && !bitmap.hasAlpha() ? PixelFormat.OPAQUE : PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicHeight() {
        return hasBitmap() ? bitmap.getHeight() : -1;
    }

    @Override
    public int getIntrinsicWidth() {
        return hasBitmap() ? bitmap.getWidth() : -1;
    }

    private boolean hasBitmap() {
        return bitmap != null;
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        // Before the download finishes there is nothing to rebuild; handleDownloadedBitmap builds
        // the shader against whatever bounds exist then.
        if (hasBitmap()) {
            updateShader(bitmap);
        }
    }

    final void updateShader(Bitmap bm) {
        RectF src = new RectF(0, 0, bm.getWidth(), bm.getHeight());
        RectF dst = new RectF(0, 0, getBounds().width(), getBounds().height());
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        // CENTER scales uniformly to fit and centres the image: a 200x100 bitmap in 100x100 bounds
        // scales by 0.5 to 100x50, offset 25 down.
        matrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);

        BitmapShader shader = new BitmapShader(bm, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        paint.setAntiAlias(true);
        paint.setShader(shader);
    }
}
