/*
 * Handles clicks on the popup's download button. ButterKnife's debouncing base class drops rapid
 * repeat clicks, and each accepted click hands the activity's synthetic feed item to ImageSave to
 * save the image.
 */
package flipboard.activities;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import flipboard.util.ImageSave;

class ImagePopupActivity$$ViewBinder$1 extends DebouncingOnClickListener {
    final ImagePopupActivity target;
    final ImagePopupActivity$$ViewBinder binder;

    ImagePopupActivity$$ViewBinder$1(ImagePopupActivity$$ViewBinder binder, ImagePopupActivity imagePopupActivity) {
        this.binder = binder;
        this.target = imagePopupActivity;
    }

    @Override
    public final void doClick(View view) {
        ImagePopupActivity imagePopupActivity = this.target;
        ImageSave.saveImage(imagePopupActivity, imagePopupActivity.feedItem2, null);
    }
}
