/*
 * Builds the popup when the activity's root layout is about to draw, by which point its size is
 * known. It creates the image view and wraps it in a PopupViewContainer placed at the source rect.
 * It then registers for state changes and starts loading the bitmap, whose arrival shows the
 * popup.
 */
package flipboard.activities;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import flipboard.gui.FLMediaView;
import flipboard.util.Load;

import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;

class ImagePopupActivity$1 implements ViewTreeObserver.OnPreDrawListener {
    final ImagePopupActivity activity;

    @Override
    public boolean onPreDraw() {
        // Removing the listener first makes this run only once; otherwise every later pre-draw
        // pass would add another container.
        this.activity.rootLayout.getViewTreeObserver().removeOnPreDrawListener(this);
        ImagePopupActivity imagePopupActivity = this.activity;
        FLMediaView imageView = new FLMediaView(imagePopupActivity);
        imageView.setBackgroundColor(imagePopupActivity.backgroundColor);
        int displayRotation = 0;
        // Maps the display's Surface rotation constants to degrees, so the orientation listener
        // can measure device tilt relative to the current display.
        switch (imagePopupActivity.getWindowManager().getDefaultDisplay().getRotation()) {
            case 1:
                displayRotation = 90;
                break;
            case 2:
                displayRotation = 180;
                break;
            case 3:
                displayRotation = 270;
                break;
            default:
                break;
        }
        imagePopupActivity.popupContainer = new ImagePopupActivity$PopupViewContainer(imagePopupActivity.rootLayout, imageView, imagePopupActivity.sourceRect, imagePopupActivity.backgroundColor, displayRotation);
        imagePopupActivity.rootLayout.addView(imagePopupActivity.popupContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imagePopupActivity.popupContainer.stateListener = new ImagePopupActivity$2(imagePopupActivity);
        // The load gives up after five seconds, and results are delivered on the main thread
        // because the observer touches views.
        Load.createLoader(imageView.getContext()).load(imagePopupActivity.imageUrl).asBitmap(Integer.MAX_VALUE, Integer.MAX_VALUE).timeout(5L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new ImagePopupActivity$3(imagePopupActivity, imageView));
        // Returning true lets this frame draw.
        return true;
    }

    ImagePopupActivity$1(ImagePopupActivity imagePopupActivity) {
        this.activity = imagePopupActivity;
    }
}
