/*
 * Reacts to the popup's state codes. Code 0 arrives when the show animation ends and fades the
 * chrome in, and 3 arrives when a dismiss or drag starts and fades it out. Code 1 arrives when
 * dismissal ends and tears down the activity.
 */
package flipboard.activities;

class ImagePopupActivity$2 implements ImagePopupActivity$PopupViewContainer$OnStateChangedListener {
    final ImagePopupActivity activity;

    @Override
    public final void onStateChanged(ImagePopupActivity$PopupViewContainer container, int state) {
        ImagePopupActivity imagePopupActivity = this.activity;
        switch (state) {
            case 0:
                imagePopupActivity.chrome.animate().setDuration(150).alpha(1.0f);
                return;
            case 1:
                imagePopupActivity.rootLayout.removeView(container);
                imagePopupActivity.popupContainer = null;
                imagePopupActivity.finish();
                // Zero animation ids suppress the window transition, since the popup has already
                // animated the image back to its source position.
                imagePopupActivity.overridePendingTransition(0, 0);
                return;
            case 3:
                imagePopupActivity.chrome.animate().setDuration(150).alpha(0.0f);
                return;
            // State 2, sent at the start of show(), needs no action here.
            default:
                return;
        }
    }

    ImagePopupActivity$2(ImagePopupActivity imagePopupActivity) {
        this.activity = imagePopupActivity;
    }
}
