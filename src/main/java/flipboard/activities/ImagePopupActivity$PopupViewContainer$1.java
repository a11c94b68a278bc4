/*
 * Tracks device tilt while the popup is shown and turns it into an image rotation in quarter
 * turns, relative to the display's own rotation. Once the recent readings agree, it recomputes the
 * fit scale for that rotation and reanimates the popup through show().
 */
package flipboard.activities;

import android.content.Context;
import android.view.OrientationEventListener;

class ImagePopupActivity$PopupViewContainer$1 extends OrientationEventListener {
    final ImagePopupActivity$PopupViewContainer container;
    final int rotationOffset;

    ImagePopupActivity$PopupViewContainer$1(ImagePopupActivity$PopupViewContainer popupViewContainer, Context context, int i) {
        super(context);
        this.container = popupViewContainer;
        this.rotationOffset = i;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // Example: a sensor reading of 80 with offset 0 rounds to 90 and becomes -90; a reading of
        // 270 gives -270, which folds to 90. ORIENTATION_UNKNOWN is ignored.
        if (orientation == ORIENTATION_UNKNOWN) {
            return;
        }
        // Rounding snaps to the nearest quarter turn, and the sign flip makes the image turn
        // against the device. Java's remainder keeps the sign, so the value lies between -360 and
        // 360 before folding to the range -180 to 180.
        int orientation2 = (-(Math.round(((float) orientation) / 90.0f) * 90) - this.rotationOffset) % 360;
        if (orientation2 > 180) {
            orientation2 -= 360;
        } else if (orientation2 < -180) {
            orientation2 += 360;
        }
        ImagePopupActivity$PopupViewContainer container = this.container;
        container.recentOrientations.add(orientation2);
        // Only the ten newest readings are kept, so a change needs up to ten matching readings in
        // a row; while fewer are stored, as at first, fewer suffice.
        if (container.recentOrientations.size() > 10) {
            container.recentOrientations.remove(0);
        }
        if (container.rotation != orientation2) {
            // Only rotate once all recent readings agree on the new orientation.
            boolean stable = true;
            for (Integer recent : container.recentOrientations) {
                if (!recent.equals(orientation2)) {
                    stable = false;
                    break;
                }
            }
            if (stable) {
                container.rotation = orientation2;
                // At 0 or 180 degrees the image keeps its screen axes, so the fit test matches the
                // constructor's.
                if (container.rotation % 180 == 0) {
                    if (container.aspectRatio * ((float) container.parentView.getWidth()) < ((float) container.parentView.getHeight())) {
                        container.fitScale = ((float) container.parentView.getWidth()) / container.sourceRect.width();
                    } else {
                        container.fitScale = ((float) container.parentView.getHeight()) / container.sourceRect.height();
                    }
                } else if (container.aspectRatio * ((float) container.parentView.getHeight()) < ((float) container.parentView.getWidth())) {
                    container.fitScale = ((float) container.parentView.getHeight()) / container.sourceRect.width();
                } else {
                    container.fitScale = ((float) container.parentView.getWidth()) / container.sourceRect.height();
                }
                container.show();
            }
        }
    }
}
