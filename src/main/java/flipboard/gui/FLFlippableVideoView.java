/*
 * Plays a local video file on a TextureView inside a flippable page and posts each state change as
 * an event on its own bus. The surface listener creates the MediaPlayer through prepare once a
 * surface and an existing file are both present. The player listeners then advance the shared
 * state field and the aspect ratio that updateTransform uses to fit or crop the picture. Flip
 * notifications pause the front page's video and set the flipping flag; while it is set, onDraw
 * copies the current frame into a pooled bitmap. Visibility changes start playback when the page
 * reaches the front and autoplay is on.
 */
package flipboard.gui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import flipboard.app.R;
import flipboard.app.flipping.FLViewIntf;
import flipboard.app.flipping.FlipUtil;
import flipboard.app.flipping.FlippingBitmap;
import flipboard.app.flipping.FlippingContainer;
import flipboard.app.flipping.ViewScreenshotCreator;
import flipboard.toolbox.Observer;
import flipboard.toolbox.rx.RxBus;
import flipboard.util.FlipboardUtil;

import io.sweers.barber.Barber;

import java.io.File;
import java.io.IOException;

import rx.Observable;
import rx.internal.operators.OperatorOnBackpressureBuffer;

/**
 * Video view for flipping pages: pauses playback when a flip starts and draws
 * the current video frame while the page is flipping.
 */
public class FLFlippableVideoView extends FrameLayout implements FLViewIntf, Observer {

    private File videoFile;
    /**
     * Page position from the last visibility change; 0 means the front page, the only one that
     * autoplays or is paused when a flip starts.
     */
    int flipIndex;
    private boolean visible;
    RxBus<FLFlippableVideoView$VideoStateEvent, FLFlippableVideoView$Message> eventBus = new RxBus<>();
    boolean cropToFit = false; // if false, the whole video is fitted inside the view
    boolean playWhenReady = false; // only works if *started* when flipped in
    boolean looping = false;
    boolean muted = false;

    Surface surface = null;
    private Matrix transform = new Matrix();
    MediaPlayer mediaPlayer = null;
    /**
     * Audio session of the first player created; later players reuse it.
     */
    private int audioSessionId = 0;
    private Rect visibleRect = new Rect();
    private Paint paint = new Paint();
    private boolean flipping = false;
    private TextureView textureView;

    /**
     * Video width divided by height; 0 until the player reports a size.
     */
    private float aspectRatio;
    // -1 error, 0 idle, 1 preparing, 2 prepared, 3 playing, 4 paused, 6 completed
    int state;

    public FLFlippableVideoView(Context context) {
        this(context, null, 0);
    }

    public FLFlippableVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FLFlippableVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Applies the XML attributes to the four boolean fields before anything reads them.
        Barber.style(this, attrs, R.styleable.FLFlippableVideoView, defStyle);
        setBackgroundColor(Color.BLACK);
        state = 0;
        aspectRatio = 0;

        textureView = new TextureView(getContext());
        textureView.setOpaque(false);
        textureView.setSurfaceTextureListener(surfaceListener);
        // The TextureView's surface listener drives player creation and release, so no player
        // exists before the view has a surface.
        addView(textureView);
    }

    /**
     * Returns the video state events, buffered on backpressure.
     */
    public Observable<FLFlippableVideoView$VideoStateEvent> getVideoStateObservable() {
        return eventBus.subject.lift(OperatorOnBackpressureBuffer.instance());
    }

    public final void play() {
        // Without a prepared player this does nothing; onPrepared calls play again for an
        // autoplaying front page.
        if (isPlayable()) {
            if (muted) {
                // Muting is applied at each start by setting both channel volumes to 0.
                mediaPlayer.setVolume(0, 0);
            }
            updateTransform();
            mediaPlayer.start();
            state = 3;
            eventBus.post(new FLFlippableVideoView$VideoStateEvent(FLFlippableVideoView$Message.Playing));
        }
    }

    public void setVideoFile(File file) {
        videoFile = file;
        // A new file replaces any current player at once if a surface is ready; otherwise the
        // surface listener prepares it later.
        prepare();
    }

    public void setCropToFit(boolean val) {
        // Takes effect at the next updateTransform, which runs on prepare, on a size change and on
        // play.
        cropToFit = val;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers for flip notifications, which arrive at onNotify; detaching unregisters.
        FlipUtil.addObserver(this);

        FlipboardUtil.findParent(this, FlippingContainer.class, new FLFlippableVideoView$1(this));
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        FlipUtil.removeObserver(this);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // While a flip is running, the current video frame is copied into a pooled bitmap and
        // drawn on this view's own canvas, so it appears in what the flip renders. isReady()
        // is checked first so obtainBitmap() is only called when a pooled bitmap is free.
        if (isPlayable() && flipping && ViewScreenshotCreator.getInstance(getContext(), 0).isReady()) {
            FlippingBitmap flippingBitmap = ViewScreenshotCreator.getInstance(getContext(), 0).obtainBitmap();
            Bitmap bitmap = flippingBitmap.bitmap;
            // Clears whatever the pooled bitmap held before the frame is copied in.
            bitmap.eraseColor(Color.BLACK);
            textureView.getBitmap(bitmap);
            textureView.getLocalVisibleRect(visibleRect);
            int save = canvas.save();
            // Same fit-or-crop rule as updateTransform, so the drawn frame matches the one on
            // screen.
            float scaleX = aspectRatio * getHeight() / getWidth();

            if (cropToFit == (scaleX >= 1)) {
                canvas.scale(scaleX, 1, textureView.getWidth() / 2, textureView.getHeight() / 2);
            } else {
                canvas.scale(1, 1f / scaleX, textureView.getWidth() / 2, textureView.getHeight() / 2);
            }

            canvas.drawBitmap(bitmap, null, visibleRect, paint);
            canvas.restoreToCount(save);
            // The bitmap must go back to the pool after every obtainBitmap, or later flips find none
            // available.
            ViewScreenshotCreator.release(flippingBitmap);
        }
    }

    @Override
    public void setForeground(Drawable drawable) {
        super.setForeground(drawable);
    }

    @Override
    public boolean isOpaque() {
        return false;
    }

    @Override
    public final void onPageVisibilityChanged(boolean visible, int flipIndex) {
        // Autoplay checks only flipIndex; play does nothing until the player is prepared, and
        // onPrepared repeats the check.
        this.flipIndex = flipIndex;
        this.visible = visible;
        if (this.flipIndex == 0) {
            if (playWhenReady) {
                play();
            }
        }
    }

    @Override
    public final void onNotify(Object s, Object t, Object u) {
        // Any message other than a flip start clears the flag, so onDraw stops copying frames.
        if ((FlipUtil.FlippingMessages) t == FlipUtil.FlippingMessages.flipStarted) {
            // Pause when flipping starts
            if (visible && flipIndex == 0 && isPlayable()
                    && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                state = 4;
                eventBus.post(new FLFlippableVideoView$VideoStateEvent(FLFlippableVideoView$Message.Paused));
            }
            // Set on every page, not just the front one, so every flipping video page draws its
            // frame.
            flipping = true;
        } else {
            flipping = false;
        }
    }

    private TextureView.SurfaceTextureListener surfaceListener = new FLFlippableVideoView$2(this);

    private MediaPlayer.OnPreparedListener preparedListener = new FLFlippableVideoView$3(this);

    private MediaPlayer.OnVideoSizeChangedListener videoSizeListener = new FLFlippableVideoView$4(this);

    private MediaPlayer.OnCompletionListener completionListener = new FLFlippableVideoView$5(this);

    private MediaPlayer.OnErrorListener errorListener = new FLFlippableVideoView$6(this);

    /**
     * Scales the texture, which otherwise stretches to fill the view, about its centre. Example: a
     * 1920x1080 video (ratio 1.78) in a 1000x1000 view gives scaleX 1.78. With cropToFit false,
     * the else branch scales the height by 1/1.78 = 0.56, so the whole video shows letterboxed at
     * 1000x562. With cropToFit true, the width is scaled by 1.78, so the sides overflow and are
     * cropped.
     */
    final synchronized void updateTransform() {
        transform.reset();
        float scaleX = aspectRatio * getHeight() / getWidth();

        if (cropToFit == (scaleX >= 1)) {
            transform.setScale(scaleX, 1, textureView.getWidth() / 2, textureView.getHeight() / 2);
        } else {
            transform.setScale(1, 1f / scaleX, textureView.getWidth() / 2, textureView.getHeight() / 2);
        }
        textureView.setTransform(transform);
    }

    final synchronized void setVideoSize(int width, int height) {
        aspectRatio = (float) width / (float) height;
    }

    final void prepare() {
        // Needs a surface and an existing file; if either is missing, it returns without touching
        // the current player or the state.
        if (surface != null && videoFile != null && videoFile.exists()) {
            // Any earlier player is reset and released first, so only one player exists at a time.
            release();
            try {
                mediaPlayer = new MediaPlayer();
                if (audioSessionId != 0) {
                    // Reuse audio session id if available
                    mediaPlayer.setAudioSessionId(audioSessionId);
                } else {
                    // The first player's own session is kept for the players that follow.
                    audioSessionId = mediaPlayer.getAudioSessionId();
                }
                mediaPlayer.setOnPreparedListener(preparedListener);
                mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
                mediaPlayer.setOnCompletionListener(completionListener);
                mediaPlayer.setOnErrorListener(errorListener);
                mediaPlayer.setSurface(surface);
                mediaPlayer.setDataSource(videoFile.getPath());
                // Returns at once; preparedListener completes the setup, or errorListener reports
                // a failure.
                mediaPlayer.prepareAsync();
                state = 1; // preparing
                eventBus.post(new FLFlippableVideoView$VideoStateEvent(FLFlippableVideoView$Message.Preparing));
            } catch (IOException e) {
                // The error state is set and an Error event is posted.
                state = -1; // error
                eventBus.post(new FLFlippableVideoView$VideoStateEvent(FLFlippableVideoView$Message.Error));
            }
        }
    }

    /**
     * Among the states this code sets, true for 2 prepared, 3 playing, 4 paused and 6 completed.
     */
    private boolean isPlayable() {
        return mediaPlayer != null && state != -1 && state != 0 && state != 1
                && state != 5;
    }

    /**
     * Called by prepare and when the surface is destroyed; without a player it does nothing, so a
     * second call has no further effect.
     */
    final void release() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            state = 0; // idle
        }
    }

}
