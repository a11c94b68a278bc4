/*
 * Glide bitmap transformation: crops the source to its centered square, then paints that square
 * through a circle with an anti-aliased shader, drawing from a pooled or new ARGB_8888 bitmap.
 */
package flipboard.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Crops the image to the centered square and clips it to a circle, as for avatars.
 */
public class ClipRoundTransformation extends BitmapTransformation {

    public ClipRoundTransformation(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        // The square's side is the shorter edge, and the offsets center it; a 300x200 source gives
        // size 200, left 50, top 0.
        int size = Math.min(source.getWidth(), source.getHeight());
        int left = (source.getWidth() - size) / 2;
        int top = (source.getHeight() - size) / 2;
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Shifting the shader by (-left, -top) lines the centered square up with the result's
        // origin; without it the circle would show the source's top-left corner.
        if (left != 0 || top != 0) {
            android.graphics.Matrix matrix = new android.graphics.Matrix();
            matrix.setTranslate(-left, -top);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        // Center and radius are both half the side, so the circle touches all four edges.
        float radius = size / 2f;
        canvas.drawCircle(radius, radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // Glide uses this id in its cache key for transformed images.
        return "flipboard.util.ClipRoundTransformation";
    }
}
