/*
 * Wraps an android.graphics.Movie as an animatable Drawable whose clock is the uptime since its
 * first draw. Each draw picks the frame for that time and re-invalidates itself, which keeps the
 * loop going while running. stop only halts those requests; the clock keeps counting, so start
 * resumes at the frame for the current time.
 */
package flipboard.gui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * Plays an animated GIF: each draw shows the frame for the time since the first draw, scaled to
 * the bounds, and asks for the next frame while running.
 */
public class MovieDrawable extends Drawable implements Animatable {
    private final Movie movie;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * Below zero until the first draw, which records its time.
     */
    private long startTime = -1;
    private boolean running = true;

    public MovieDrawable(Movie movie) {
        this.movie = movie;
    }

    @Override
    public void draw(Canvas canvas) {
        long now = SystemClock.uptimeMillis();
        if (startTime < 0) {
            startTime = now;
        }
        // A movie without a duration is a single frame.
        int duration = movie.duration();
        // For example, duration 1000 ms and 2500 ms since the first draw give time 500, so the GIF
        // loops.
        movie.setTime(duration > 0 ? (int) ((now - startTime) % duration) : 0);
        Rect bounds = getBounds();
        canvas.save();
        canvas.translate(bounds.left, bounds.top);
        if (movie.width() > 0 && movie.height() > 0) {
            // Width and height scale apart, so a 100x50 movie in 200x200 bounds is stretched by 2
            // and 4.
            canvas.scale(bounds.width() / (float) movie.width(), bounds.height() / (float) movie.height());
        }
        movie.draw(canvas, 0, 0, paint);
        canvas.restore();
        if (running && duration > 0) {
            invalidateSelf();
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return movie.width();
    }

    @Override
    public int getIntrinsicHeight() {
        return movie.height();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        running = true;
        // draw stops invalidating when stopped, so this restarts the loop.
        invalidateSelf();
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }
}
