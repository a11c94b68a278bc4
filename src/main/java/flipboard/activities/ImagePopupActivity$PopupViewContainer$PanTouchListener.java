/*
 * Pans an image zoomed beyond its fit scale. Once the finger passes the touch slop, the image's
 * translation follows the finger from where it was at touch-down, and translateClamped damps any
 * overshoot. On release or cancel, snapToBounds animates the image back inside its bounds.
 */
package flipboard.activities;

import android.view.MotionEvent;
import android.view.View;

class ImagePopupActivity$PopupViewContainer$PanTouchListener implements View.OnTouchListener {
    private boolean panning;
    final ImagePopupActivity$PopupViewContainer container;
    private float startTranslationX;
    private float startTranslationY;
    private float startX;
    private float startY;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float currentDeltaX = 0.0f;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The down point's y goes into startX and its x into startY; deltaX and currentDeltaY
            // below are measured against them in that same pairing.
            this.startX = event.getY();
            this.startY = event.getX();
            // Translation is captured at touch-down so the pan adds to any offset left by an
            // earlier pan or zoom.
            this.startTranslationX = this.container.imageView.getTranslationX();
            this.startTranslationY = this.container.imageView.getTranslationY();
        }
        float deltaX = event.getX() - this.startY;
        float currentDeltaY = event.getY() - this.startX;
        float scale = this.container.imageView.getScaleX();
        if (this.panning || scale > this.container.fitScale) {
            boolean wasPanning = this.panning;
            if (!wasPanning) {
                this.panning = Math.abs(deltaX) > this.container.touchSlop || Math.abs(currentDeltaY) > this.container.touchSlop;
            }
            if (this.panning) {
                if (!wasPanning) {
                    // The pan just started: measure further movement from here.
                    this.startY = event.getX();
                    this.startX = event.getY();
                    // Neither delta applies on this frame, as currentDeltaX keeps its initial 0,
                    // so crossing the slop does not make the image jump.
                    currentDeltaY = 0.0f;
                } else {
                    currentDeltaX = deltaX;
                }
                if (event.getAction() != MotionEvent.ACTION_UP && event.getAction() != MotionEvent.ACTION_CANCEL) {
                    float x = this.startTranslationX + currentDeltaX;
                    float y = currentDeltaY + this.startTranslationY;
                    this.container.translateClamped(x, y);
                } else {
                    this.panning = false;
                    this.container.snapToBounds();
                }
            }
        }
        // True only while a pan is in progress.
        return this.panning;
    }

    ImagePopupActivity$PopupViewContainer$PanTouchListener(ImagePopupActivity$PopupViewContainer container) {
        this.container = container;
    }
}
