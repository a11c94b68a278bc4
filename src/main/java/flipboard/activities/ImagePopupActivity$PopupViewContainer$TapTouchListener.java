/*
 * Feeds touches to a GestureDetector whose listener handles single and double taps. It also
 * supplies the double-tap zoom level, twice the container's current fit scale, which changes with
 * rotation.
 */
package flipboard.activities;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class ImagePopupActivity$PopupViewContainer$TapTouchListener implements View.OnTouchListener {
    private final GestureDetector gestureDetector;
    final ImagePopupActivity$PopupViewContainer container;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns whatever the detector reports as consumed.
        return this.gestureDetector.onTouchEvent(event);
    }

    public final float getDoubleTapScale() {
        return 2.0f * this.container.fitScale;
    }

    ImagePopupActivity$PopupViewContainer$TapTouchListener(ImagePopupActivity$PopupViewContainer container) {
        this.container = container;
        this.gestureDetector = new GestureDetector(container.getContext(), new ImagePopupActivity$PopupViewContainer$TapTouchListener$GestureListener(this));
    }
}
