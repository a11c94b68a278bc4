package flipboard.activities;

/**
 * Told when the popup container changes state: 0 open finished, 1 closed, 2 show started,
 * 3 dismiss or drag started.
 */
interface ImagePopupActivity$PopupViewContainer$OnStateChangedListener {
    void onStateChanged(ImagePopupActivity$PopupViewContainer container, int state);
}
