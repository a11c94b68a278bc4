/*
 * Ends the show animation. It marks the popup loaded and idle, which lets PopupViewContainer
 * accept touches, then reports state 0 so the activity fades its chrome in.
 */
package flipboard.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ImagePopupActivity$PopupViewContainer$2 extends AnimatorListenerAdapter {
    final ImagePopupActivity$PopupViewContainer container;

    @Override
    public void onAnimationEnd(Animator animation) {
        this.container.loaded = true;
        this.container.animating = false;
        this.container.stateListener.onStateChanged(this.container, 0);
    }

    ImagePopupActivity$PopupViewContainer$2(ImagePopupActivity$PopupViewContainer popupViewContainer) {
        this.container = popupViewContainer;
    }
}
