/*
 * Ends the dismiss animation, with the image back over its source position. It hides the image,
 * clears the loaded and animating flags and reports state 1, on which the activity removes the
 * container and finishes.
 */
package flipboard.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class ImagePopupActivity$PopupViewContainer$3 extends AnimatorListenerAdapter {
    final ImagePopupActivity$PopupViewContainer container;

    @Override
    public void onAnimationEnd(Animator animation) {
        this.container.imageView.setVisibility(View.INVISIBLE);
        this.container.animating = false;
        this.container.loaded = false;
        this.container.stateListener.onStateChanged(this.container, 1);
    }

    ImagePopupActivity$PopupViewContainer$3(ImagePopupActivity$PopupViewContainer popupViewContainer) {
        this.container = popupViewContainer;
    }
}
