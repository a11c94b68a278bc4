/*
 * Pinch-zooms the image about the fingers' focus point. A ScaleGestureDetector drives
 * onScaleBegin, onScale and onScaleEnd. These scale the image between its fit scale and four times
 * that, resist going past either limit, and shift the translation so the focus stays under the
 * fingers. When the pinch ends, the scale animates back within the limits.
 */
package flipboard.activities;

import android.animation.ObjectAnimator;
import android.support.v4.view.ScaleGestureDetectorCompat;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

class ImagePopupActivity$PopupViewContainer$ScaleTouchListener implements ScaleGestureDetector.OnScaleGestureListener, View.OnTouchListener {
    private float focusX;
    private float focusY;
    private final ScaleGestureDetector scaleDetector;
    private float startScale;
    private float startTranslationX;
    private float startTranslationY;
    final ImagePopupActivity$PopupViewContainer container;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        this.scaleDetector.onTouchEvent(event);
        // Reports the touch as handled only while a pinch is in progress.
        return this.scaleDetector.isInProgress();
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float currentScale = this.container.imageView.getScaleX();
        float scale = currentScale * detector.getScaleFactor();
        // Each limit resists only movement further out, so pinching back toward the allowed range
        // is never damped.
        boolean tooBig = scale > getMaxScale() && scale > currentScale;
        boolean tooSmall = scale < this.container.fitScale && scale < currentScale;
        if (tooBig || tooSmall) {
            // Resist scaling past the limits.
            scale = ((detector.getScaleFactor() - 1.0f) / 5.0f + 1.0f) * currentScale;
        }
        // With a factor of 1.1 past the maximum, the damped step is 1 + 0.1 / 5 = 1.02 times the
        // current scale.
        this.container.imageView.setScaleX(scale);
        this.container.imageView.setScaleY(scale);
        // Compute pivot translation so the gesture's focus point stays in place.
        float pivotX = this.focusX - this.container.getWidth() / 2 - this.startTranslationX;
        float pivotY = this.focusY - this.container.getHeight() / 2 - this.startTranslationY;
        // A point at pivot distance from the image centre moves to pivot * scale / startScale, so
        // the translation subtracts that extra shift. Example: pivot 100 px right, start scale 1,
        // scale 2 gives -(200 - 100) = -100, moving the image left 100 px.
        float translationFactorX = -(scale / this.startScale * pivotX - pivotX);
        float translationFactorY = -(scale / this.startScale * pivotY - pivotY);
        // Adding the focus drift since the pinch began lets two fingers pan while they zoom.
        float newX = translationFactorX + (this.startTranslationX + (detector.getFocusX() - this.focusX));
        float newY = translationFactorY + (this.startTranslationY + (detector.getFocusY() - this.focusY));
        this.container.translateClamped(newX, newY);
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Translation, focus and scale are captured at the start so onScale measures the pivot
        // shift from fixed references.
        this.startTranslationX = this.container.imageView.getTranslationX();
        this.startTranslationY = this.container.imageView.getTranslationY();
        this.focusX = detector.getFocusX();
        this.focusY = detector.getFocusY();
        this.startScale = this.container.imageView.getScaleX();
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        float currentScale = this.container.imageView.getScaleX();
        if (currentScale > getMaxScale()) {
            ImagePopupActivity$PopupViewContainer.startAnimation(ObjectAnimator.ofFloat(this.container.imageView, View.SCALE_X, new float[]{getMaxScale()}));
            ImagePopupActivity$PopupViewContainer.startAnimation(ObjectAnimator.ofFloat(this.container.imageView, View.SCALE_Y, new float[]{getMaxScale()}));
        } else if (currentScale < this.container.fitScale || Math.abs(currentScale - this.container.fitScale) < 0.1) {
            ImagePopupActivity$PopupViewContainer.startAnimation(ObjectAnimator.ofFloat(this.container.imageView, View.SCALE_X, new float[]{this.container.fitScale}));
            ImagePopupActivity$PopupViewContainer.startAnimation(ObjectAnimator.ofFloat(this.container.imageView, View.SCALE_Y, new float[]{this.container.fitScale}));
        }
        this.container.snapToBounds();
    }

    private float getMaxScale() {
        return 4.0f * this.container.fitScale;
    }

    ImagePopupActivity$PopupViewContainer$ScaleTouchListener(ImagePopupActivity$PopupViewContainer container) {
        this.container = container;
        this.scaleDetector = new ScaleGestureDetector(container.getContext(), this);
        // Quick scale is off, so a double tap followed by a drag does not zoom; double taps are
        // left to the tap listener.
        ScaleGestureDetectorCompat.setQuickScaleEnabled(this.scaleDetector, false);
    }
}
