/*
 * Interprets taps on the popup through animated scale and translation changes. A confirmed single
 * tap dismisses it. The release of a double tap toggles between the fitted view and a 2x zoom
 * aimed at the tapped point.
 */
package flipboard.activities;

import android.animation.ObjectAnimator;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class ImagePopupActivity$PopupViewContainer$TapTouchListener$GestureListener extends GestureDetector.SimpleOnGestureListener {
    final ImagePopupActivity$PopupViewContainer$TapTouchListener tapListener;

    ImagePopupActivity$PopupViewContainer$TapTouchListener$GestureListener(ImagePopupActivity$PopupViewContainer$TapTouchListener tapListener) {
        this.tapListener = tapListener;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        this.tapListener.container.dismiss();
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        // Double-tap events also arrive for the second touch's down and moves; acting on the up
        // alone runs the toggle once per double tap.
        if (e.getAction() != MotionEvent.ACTION_UP) {
            return false;
        }
        ImagePopupActivity$PopupViewContainer container = this.tapListener.container;
        // Zoomed in: return to fit scale, centred.
        if (container.imageView.getScaleX() > container.fitScale) {
            ImagePopupActivity$PopupViewContainer.startAnimation(ObjectAnimator.ofFloat(container.imageView, View.SCALE_X, new float[]{container.fitScale}));
            ImagePopupActivity$PopupViewContainer.startAnimation(ObjectAnimator.ofFloat(container.imageView, View.SCALE_Y, new float[]{container.fitScale}));
            ImagePopupActivity$PopupViewContainer.startAnimation(ObjectAnimator.ofFloat(container.imageView, View.TRANSLATION_X, new float[]{0.0f}));
            ImagePopupActivity$PopupViewContainer.startAnimation(ObjectAnimator.ofFloat(container.imageView, View.TRANSLATION_Y, new float[]{0.0f}));
        } else {
            ImagePopupActivity$PopupViewContainer.startAnimation(ObjectAnimator.ofFloat(container.imageView, View.SCALE_X, new float[]{this.tapListener.getDoubleTapScale()}));
            ImagePopupActivity$PopupViewContainer.startAnimation(ObjectAnimator.ofFloat(container.imageView, View.SCALE_Y, new float[]{this.tapListener.getDoubleTapScale()}));
            // Bounds are computed for the target scale, not the current one, because the zoom
            // animation has only just started.
            float xBounds = Math.max(0.0f, (container.imageView.getWidth() * this.tapListener.getDoubleTapScale() - container.getWidth()) / 2.0f);
            float yBounds = Math.max(0.0f, (container.imageView.getHeight() * this.tapListener.getDoubleTapScale() - container.getHeight()) / 2.0f);
            // The tapped point is moved toward the centre. Example: image width 200, fitScale 5
            // and doubleTapScale 10 in a 1000 px container give xBounds 500; a tap at x = 100 in a
            // 1000 px parent gives 500 - 100 = 400, inside the bounds.
            float x = Math.max(container.parentView.getWidth() / 2 - e.getX(), -xBounds);
            x = Math.min(x, xBounds);
            float y = Math.max(container.parentView.getHeight() / 2 - e.getY(), -yBounds);
            y = Math.min(y, yBounds);
            ImagePopupActivity$PopupViewContainer.startAnimation(ObjectAnimator.ofFloat(container.imageView, View.TRANSLATION_X, new float[]{x}));
            ImagePopupActivity$PopupViewContainer.startAnimation(ObjectAnimator.ofFloat(container.imageView, View.TRANSLATION_Y, new float[]{y}));
        }
        return true;
    }
}
