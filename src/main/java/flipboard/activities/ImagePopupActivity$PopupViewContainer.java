/*
 * Full-screen layer that animates an image from its place on the source screen to a fitted,
 * centred view and back. The image view keeps the source rect's size and is positioned only
 * through translation, scale and rotation. show() and dismiss() animate those values and report
 * state codes 2, 0, 3 and 1 to stateListener. Touches are taken from the children and routed to
 * four gesture listeners only while the popup is loaded and not animating. An orientation listener
 * rotates the image while it is shown.
 */
package flipboard.activities;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import flipboard.gui.CompositeTouchHandler;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({"ViewConstructor"})
class ImagePopupActivity$PopupViewContainer extends FrameLayout {
    // Paints the source rect in the activity's background color while the popup is up, covering
    // the spot the image came from.
    private final Paint backgroundPaint;
    final View backgroundView;
    // True from each show() or dismiss() call until its last animator ends; touches are ignored
    // meanwhile.
    boolean animating;
    final View imageView;
    // Height over width of the source rect, used with the parent's size to choose which axis
    // limits the fit.
    final float aspectRatio;
    // Scale at which the image fills the parent along one axis and fits within the other. It is
    // recomputed when rotation changes and is the base for the zoom limits.
    float fitScale;
    // Offset from the centred position back to the source rect, used by dismiss().
    private final int homeTranslationX;
    private final int homeTranslationY;
    // Set when the show animation ends and cleared when dismissal ends; touches and back-press
    // dismissal need it.
    boolean loaded;
    private final OrientationEventListener orientationListener;
    final View parentView;
    // The ten newest folded orientation readings, written only by the orientation listener.
    List<Integer> recentOrientations = new ArrayList<>();
    // Target rotation in degrees used by show(), in quarter turns from -180 to 180.
    int rotation;
    ImagePopupActivity$PopupViewContainer$OnStateChangedListener stateListener;
    final Rect sourceRect;
    final float touchSlop;
    private final OnTouchListener touchHandler;

    public ImagePopupActivity$PopupViewContainer(ViewGroup parent, View imageView, Rect sourceRect, int backgroundColor, int rotationOffset) {
        super(imageView.getContext());
        this.parentView = parent;
        this.imageView = imageView;
        this.sourceRect = sourceRect;
        this.backgroundView = new View(getContext());
        // This constant is opaque black when used as a color; the backdrop starts transparent and
        // show() fades it in.
        this.backgroundView.setBackgroundColor(ViewCompat.MEASURED_STATE_MASK);
        this.backgroundView.setAlpha(0.0f);
        addView(this.backgroundView);
        // Center the image view so it sits in the exact center of the screen.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(sourceRect.width(), sourceRect.height());
        layoutParams.gravity = Gravity.CENTER;
        addView(imageView, layoutParams);
        // Translation that moves the centered image view back to its source position.
        this.homeTranslationX = sourceRect.left - ((parent.getWidth() / 2) - (sourceRect.width() / 2));
        this.homeTranslationY = sourceRect.top - ((parent.getHeight() / 2) - (sourceRect.height() / 2));
        // Example: parent width 1000 and a source at left 100, width 200 put the centred view at
        // 400, so homeTranslationX = 100 - 400 = -300.
        imageView.setTranslationX((float) this.homeTranslationX);
        imageView.setTranslationY((float) this.homeTranslationY);
        // The image stays hidden until show(), which runs once the bitmap arrives.
        imageView.setVisibility(View.INVISIBLE);
        this.aspectRatio = ((float) sourceRect.height()) / ((float) sourceRect.width());
        // Whichever axis overflows first limits the fit. Example: a 200x100 source (ratio 0.5) in
        // a 1000x2000 parent gives 500 < 2000, so fitScale = 1000 / 200 = 5. In a 1000x400 parent,
        // 500 is not below 400, so fitScale = 400 / 100 = 4.
        if (this.aspectRatio * ((float) parent.getWidth()) < ((float) parent.getHeight())) {
            this.fitScale = ((float) parent.getWidth()) / ((float) sourceRect.width());
        } else {
            this.fitScale = ((float) parent.getHeight()) / ((float) sourceRect.height());
        }
        this.backgroundPaint = new Paint();
        this.backgroundPaint.setColor(backgroundColor);
        // ViewGroups skip onDraw by default; this turns it on so the source rect is painted.
        setWillNotDraw(false);
        // Five times the system slop, so small finger jitter does not start a drag or pan.
        this.touchSlop = (float) (ViewConfiguration.get(getContext()).getScaledTouchSlop() * 5);
        // Each event goes to a handler built from the scale, pan, dismiss and tap listeners, given
        // in that order.
        this.touchHandler = new CompositeTouchHandler(new ImagePopupActivity$PopupViewContainer$ScaleTouchListener(this), new ImagePopupActivity$PopupViewContainer$PanTouchListener(this), new ImagePopupActivity$PopupViewContainer$DismissTouchListener(this), new ImagePopupActivity$PopupViewContainer$TapTouchListener(this));
        // Starts unrotated; only the orientation listener changes it.
        this.rotation = 0;
        // Created here, but enabled only by show() and disabled by dismiss().
        this.orientationListener = new ImagePopupActivity$PopupViewContainer$1(this, getContext(), rotationOffset);
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        // Paints only while the popup is up or moving, not before show() or after dismissal ends.
        if (this.loaded || this.animating) {
            c.drawRect(this.sourceRect, this.backgroundPaint);
        }
    }

    @TargetApi(21)
    public final void show() {
        // State 2 goes out first; the activity's listener takes no action on it.
        this.stateListener.onStateChanged(this, 2);
        this.imageView.setVisibility(View.VISIBLE);
        float density = getResources().getDisplayMetrics().density;
        this.animating = true;
        startAnimation(ObjectAnimator.ofFloat(this.backgroundView, ALPHA, new float[]{1.0f}));
        if (Build.VERSION.SDK_INT >= 21) {
            // Raises the image's elevation to 33 dp on API 21 and above.
            startAnimation(ObjectAnimator.ofFloat(this.imageView, TRANSLATION_Z, new float[]{density * 33.0f}));
        }
        startAnimation(ObjectAnimator.ofFloat(this.imageView, ROTATION, new float[]{(float) this.rotation}));
        startAnimation(ObjectAnimator.ofFloat(this.imageView, TRANSLATION_X, new float[]{0.0f}));
        startAnimation(ObjectAnimator.ofFloat(this.imageView, TRANSLATION_Y, new float[]{0.0f}));
        startAnimation(ObjectAnimator.ofFloat(this.imageView, SCALE_X, new float[]{this.fitScale}));
        // The end listener rides on the last animator. All the animators share the 500 ms duration
        // from startAnimation, so it fires as the whole move ends and sets loaded.
        startAnimation(ObjectAnimator.ofFloat(this.imageView, SCALE_Y, new float[]{this.fitScale})).addListener(new ImagePopupActivity$PopupViewContainer$2(this));
        // show() is also called for spring-back and rotation, so enable() can run while the
        // listener is already on.
        this.orientationListener.enable();
    }

    // Gives every animation here the same 500 ms, strongly decelerating timing, and returns the
    // animator so callers can attach a listener.
    static ObjectAnimator startAnimation(ObjectAnimator animator) {
        animator.setDuration(500L);
        animator.setInterpolator(new DecelerateInterpolator(3.0f));
        animator.start();
        return animator;
    }

    @TargetApi(21)
    public final void dismiss() {
        // State 3 makes the activity fade its chrome out.
        this.stateListener.onStateChanged(this, 3);
        this.animating = true;
        startAnimation(ObjectAnimator.ofFloat(this.backgroundView, ALPHA, new float[]{0.0f}));
        if (Build.VERSION.SDK_INT >= 21) {
            startAnimation(ObjectAnimator.ofFloat(this.imageView, TRANSLATION_Z, new float[]{0.0f}));
        }
        startAnimation(ObjectAnimator.ofFloat(this.imageView, ROTATION, new float[]{0.0f}));
        // Scale 1 and the home translation put the image back at the source rect's size and place.
        startAnimation(ObjectAnimator.ofFloat(this.imageView, SCALE_X, new float[]{1.0f}));
        startAnimation(ObjectAnimator.ofFloat(this.imageView, SCALE_Y, new float[]{1.0f}));
        startAnimation(ObjectAnimator.ofFloat(this.imageView, TRANSLATION_X, new float[]{(float) this.homeTranslationX}));
        // When this last animator ends, state 1 is reported and the activity removes the container
        // and finishes.
        startAnimation(ObjectAnimator.ofFloat(this.imageView, TRANSLATION_Y, new float[]{(float) this.homeTranslationY})).addListener(new ImagePopupActivity$PopupViewContainer$3(this));
        this.orientationListener.disable();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting every event keeps the image view from consuming touches, so all gestures
        // reach onTouchEvent.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on a down event means the rest of that gesture is not delivered here.
        if (!this.loaded || this.animating) {
            return false;
        }
        // The handler's own result is ignored; once touches are accepted, the container claims
        // every event.
        this.touchHandler.onTouch(this, event);
        return true;
    }

    final void translateClamped(float x, float y) {
        // A scaled image may move until its edge meets the container's edge, which is half its
        // overflow each way, or not at all when it is smaller. Example: width 200 at scale 10 in a
        // 1000 px container gives 500, and a request of 600 becomes 500 + 100 / 5 = 520.
        float maxTranslationX = Math.max(0.0f, ((((float) this.imageView.getWidth()) * this.imageView.getScaleX()) - ((float) getWidth())) / 2.0f);
        float minTranslationX = -maxTranslationX;
        float maxTranslationY = Math.max(0.0f, ((((float) this.imageView.getHeight()) * this.imageView.getScaleY()) - ((float) getHeight())) / 2.0f);
        float minTranslationY = -maxTranslationY;
        // Movement beyond the bounds is damped to a fifth.
        if (x > maxTranslationX) {
            x = maxTranslationX + (x - maxTranslationX) / 5.0f;
        } else if (x < minTranslationX) {
            x = minTranslationX - ((minTranslationX - x) / 5.0f);
        }
        if (y > maxTranslationY) {
            y = maxTranslationY + (y - maxTranslationY) / 5.0f;
        } else if (y < minTranslationY) {
            y = minTranslationY - ((minTranslationY - y) / 5.0f);
        }
        this.imageView.setTranslationX(x);
        this.imageView.setTranslationY(y);
    }

    // Animates only the axes that are out of bounds, back to the nearest bound; translation that
    // is in bounds is left as it is.
    final void snapToBounds() {
        float maxTranslationX = Math.max(0.0f, ((((float) this.imageView.getWidth()) * this.imageView.getScaleX()) - ((float) getWidth())) / 2.0f);
        float minTranslationX = -maxTranslationX;
        float maxTranslationY = Math.max(0.0f, ((((float) this.imageView.getHeight()) * this.imageView.getScaleY()) - ((float) getHeight())) / 2.0f);
        float minTranslationY = -maxTranslationY;
        if (this.imageView.getTranslationX() > maxTranslationX) {
            startAnimation(ObjectAnimator.ofFloat(this.imageView, TRANSLATION_X, new float[]{maxTranslationX}));
        } else if (this.imageView.getTranslationX() < minTranslationX) {
            startAnimation(ObjectAnimator.ofFloat(this.imageView, TRANSLATION_X, new float[]{minTranslationX}));
        }
        if (this.imageView.getTranslationY() > maxTranslationY) {
            startAnimation(ObjectAnimator.ofFloat(this.imageView, TRANSLATION_Y, new float[]{maxTranslationY}));
        } else if (this.imageView.getTranslationY() < minTranslationY) {
            startAnimation(ObjectAnimator.ofFloat(this.imageView, TRANSLATION_Y, new float[]{minTranslationY}));
        }
    }
}
