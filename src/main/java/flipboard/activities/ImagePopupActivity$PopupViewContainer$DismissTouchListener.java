/*
 * Lets the user drag the fitted image to dismiss it. It acts only while the image sits exactly at
 * its fit scale or a drag is already under way, and starts a drag once the finger passes the touch
 * slop. The image then follows the finger, and on release it either dismisses or springs back.
 */
package flipboard.activities;

import android.animation.ObjectAnimator;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

class ImagePopupActivity$PopupViewContainer$DismissTouchListener implements View.OnTouchListener {
    /**
     * Set in the constructor to 50 dp in pixels; at density 2, a release more than 100 px away on
     * either axis dismisses.
     */
    private final float dismissDistance;
    private boolean dragging;
    final ImagePopupActivity$PopupViewContainer container;
    private float startX;
    private float startY;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float currentDeltaX = 0.0f;
        // ACTION_DOWN sets the gesture's starting point.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.startY = event.getY();
            this.startX = event.getX();
        }
        float currentDeltaX2 = event.getX() - this.startX;
        float currentDeltaY = event.getY() - this.startY;
        float scale = this.container.imageView.getScaleX();
        // The exact equality with fitScale means any zoom, even a slight one, leaves this listener
        // inactive unless a drag is already running.
        if (this.dragging || scale == this.container.fitScale) {
            boolean wasDragging = this.dragging;
            if (!wasDragging) {
                this.dragging = Math.abs(currentDeltaX2) > this.container.touchSlop || Math.abs(currentDeltaY) > this.container.touchSlop;
            }
            if (this.dragging) {
                if (!wasDragging) {
                    // The drag just started: restart from here and shrink the image a little.
                    this.startX = event.getX();
                    this.startY = event.getY();
                    // State 3 fades the chrome out. The backdrop fades fully on API 21 and above,
                    // but only to 0.1 alpha below it.
                    this.container.stateListener.onStateChanged(this.container, 3);
                    if (Build.VERSION.SDK_INT >= 21) {
                        ImagePopupActivity$PopupViewContainer.startAnimation(ObjectAnimator.ofFloat(this.container.backgroundView, View.ALPHA, new float[]{0.0f}));
                    } else {
                        ImagePopupActivity$PopupViewContainer.startAnimation(ObjectAnimator.ofFloat(this.container.backgroundView, View.ALPHA, new float[]{0.1f}));
                    }
                    ImagePopupActivity$PopupViewContainer.startAnimation(ObjectAnimator.ofFloat(this.container.imageView, View.SCALE_X, new float[]{this.container.fitScale * 0.9f}));
                    ImagePopupActivity$PopupViewContainer.startAnimation(ObjectAnimator.ofFloat(this.container.imageView, View.SCALE_Y, new float[]{this.container.fitScale * 0.9f}));
                    // On this first frame both deltas are zero, since currentDeltaX keeps its
                    // initial 0, so the image stays put while it shrinks.
                    currentDeltaY = 0.0f;
                } else {
                    currentDeltaX = currentDeltaX2;
                }
                // Beyond dismissDistance on either axis the popup
                // dismisses; otherwise show() springs the image back.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    this.dragging = false;
                    if (!(Math.abs(currentDeltaX) > this.dismissDistance) && !(Math.abs(currentDeltaY) > this.dismissDistance)) {
                        this.container.show();
                    } else {
                        this.container.dismiss();
                    }
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    this.dragging = false;
                    this.container.show();
                } else {
                    this.container.imageView.setTranslationX(currentDeltaX);
                    this.container.imageView.setTranslationY(currentDeltaY);
                }
            }
        }
        // Returns true while a drag is active; a release or cancel clears the flag, so those
        // events return false.
        return this.dragging;
    }

    ImagePopupActivity$PopupViewContainer$DismissTouchListener(ImagePopupActivity$PopupViewContainer container) {
        this.container = container;
        this.dismissDistance = 50.0f * container.getResources().getDisplayMetrics().density;
    }
}
